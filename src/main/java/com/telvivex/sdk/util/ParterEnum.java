package com.telvivex.sdk.util;

/**
 * Each constant carries a kind, a partner id and a label. Only one constant is ever selected,
 * through getCurrentParter(). Because the list is not sorted by id, ordinal() and values() follow
 * declaration order and say nothing about ids.
 */
public enum ParterEnum {

	/**
	 * This is the only constant with kind 99 and the one getCurrentParter() returns. All the
	 * others use kind 98.
	 */
	curiShow(99,3,"ishow"),
	/**
	 * No two constants below share a parterId. Numbered variants of one channel usually take
	 * consecutive ids, for example 11534437, 11534438 and 11534439 for 101, 102 and 103. Keep any
	 * new id distinct.
	 */
	xc2013(98,456819,"秀场"),
	jy2013(98,456817,"91助手"), 
	appchina(98,456851,"应用汇"),
	xiaomi(98,456852,"小米"), 
	androidesk(98,393234,"android壁纸"),
	qq(98,393246,"应用宝"),
	baidu(98,393247,"baidu"),
	smallstore(98,393255,"高清秀场小渠道"),
	cmcc(98,263145,"中国移动"),
	lcc1004(98,7209964,"lcc1004"),
	lx04(98,7733349,"lx04"),
	lx05_101(98,9044069,"lx05_101"),
	lx05_102(98,9044070,"lx05_102"), 
	lx05_103(98,9044071,"lx05_103"), 
	liantong(98,459753,"联通"),
	yangxun(98,393275,"杨迅游戏"), 
	huisuiping101(98,9568357,"惠锁屏101"), 
	wf101(98,9633893,"wf101"), 
	anzhinew(98,524288,"anzhitest"),
	dandanlicai(98,460302,"dandanlicai"),
	sunweiwei(98,10944613,"channelA"), 
	sunweiwei2(98,10944614,"channelA2"),
	/**
	 * This label repeats the one two lines up, so des does not identify a constant on its own.
	 */
	sunweiwei3(98,10944615,"channelA"), 
	yifeng(98,11010149,"yifeng"), 
	youyoucun101(98,11075685,"youyoucun101"),
	wanggangdesk101(98,11206757,"channelCdesk101"), 
	wanggangdesk102(98,11206758,"channelCdesk102"),
	wanggangdesk103(98,11206759,"channelCdesk103"), 
	jutu101(98,11272293,"巨途101"), 
	jutu102(98,11272294,"巨途102"), 
	jutu103(98,11272295,"巨途103"),
	yijiahudong101(98,8978533,"易加互动101"), 
	sougou101(98,11468901,"sougou101"), 
	zhuota101(98,11534437,"zhuota101"), 
	zhuota102(98,11534438,"zhuota102"), 
	zhuota103(98,11534439,"zhuota103"), 
	zhuishu101(98,11599973,"zhuishu101"), 
	juxingwangluo101(98,11665509,"聚星网络101"), 
	juxingwangluo102(98,11665510,"聚星网络102"), 
	juxingwangluo103(98,11665511,"聚星网络103"), 
	juxingwangluo104(98,11665512,"聚星网络104"),
	juxingwangluo105(98,11665513,"聚星网络105"),  
	guoguo101(98,12779621,"果果101"), 
	guoguo102(98,12779622,"果果102"), 
	guoguo103(98,12779623,"果果103"),
	sunweiwei105(98,10944617,"channelA105"), 
	sunweiwei106(98,10944618,"channelA106"),
	guguniao101(98,12845157,"guguniao101"), 
	guguniao102(98,12845158,"guguniao102"),
	guguniao103(98,12845159,"guguniao103"), 
	guguniao104(98,12845160,"guguniao104"),
	guguniao105(98,12845161,"guguniao105"), 
	longzhu_q(98,11927653,"龙珠q传"),
	zhimeng101_(98,11731045,"挚盟101"),
	zhimeng102_(98,11731046,"挚盟102"), 
	zhimeng103_(98,11731047,"挚盟103"), 
	zhimeng104_(98,11731048,"挚盟104"),
	zhimeng105_(98,11731049,"挚盟105"), 
	zhimeng106_(98,11731050,"挚盟106"),
	zhongyuwangluo(98,12583013,"zhongyuwangluo"),
	sunweiwei4(98,10944616,"channelA4"), 
	younuo101(98,12386405,"younuo101"),
	qumi101(98,11796581,"qumi101"), 
	lansefengchao101(98,11862117,"lansefengchao101"),
	kuaiding101(98,11993189,"kuaiding101"), 
	chaoyueapp101(98,12058725,"chaoyueapp101"), 
	chaoyueapp102(98,12058726,"chaoyueapp102"),
	chaoyueapp103(98,12058727,"chaoyueapp103"), 
	chaoyueapp104(98,12058728,"chaoyueapp104"),
	chaoyueapp105(98,12058729,"chaoyueapp105"), 
	chaoyueapp106(98,12058730,"chaoyueapp106"),
	chaoyueapp107(98,12058731,"chaoyueapp107"), 
	chaoyueapp108(98,12058732,"chaoyueapp108"),
	chaoyueapp109(98,12058733,"chaoyueapp109"), 
	chaoyueapp110(98,12058734,"chaoyueapp110"),
	jinritoutiao1(98,12189797,"jinritoutiao1"), 
	/**
	 * These ten constants and the one above share one des string. Any lookup by des here would
	 * match several constants.
	 */
	tuiguang360_101(98,12255333,"jinritoutiao1"), 
	tuiguang360_102(98,12255334,"jinritoutiao1"),
	tuiguang360_103(98,12255335,"jinritoutiao1"),  
	tuiguang360_104(98,12255336,"jinritoutiao1"), 
	tuiguang360_105(98,12255337,"jinritoutiao1"),
	tuiguang360_106(98,12255338,"jinritoutiao1"), 
	tuiguang360_107(98,12255339,"jinritoutiao1"),
	tuiguang360_108(98,12255340,"jinritoutiao1"), 
	tuiguang360_109(98,12255341,"jinritoutiao1"),
	tuiguang360_110(98,12255342,"jinritoutiao1"), 
	lansefengchao102(98,11862118,"lansefengchao102"),
	lansefengchao103(98,11862119,"lansefengchao103"), 
	wf102(98,9633894,"wf102"), 
	wf103(98,9633895,"wf103"), 
	lyx(98,393277,"lyx渠道包"), 
	google(98,459252,"google"), 
	lcc1001(98,7209961,"lcc1001"),
	lcc1002(98,7209962,"lcc1002"),
	lcc1003(98,7209963,"lcc1003"),
	lcc1005(98,7209965,"lcc1005"),
	lcc1006(98,7209966,"lcc1006"),
	lcc1007(98,7209967,"lcc1007"),
	lcc1008(98,7209968,"lcc1008"),
	zhuota104(98,11534440,"卓塔104"),
	zhuota105(98,11534441,"卓塔105"),
	zhuota106(98,11534442,"卓塔106"),
	juxingwangluo106(98,11665514,"聚星网络106"),
	juxingwangluo107(98,11665515,"聚星网络107"),
	chaoyueapp11(98,12058735,"超越app11"),
	chaoyueapp12(98,12058736,"超越app12"),
	chaoyueapp13(98,12058737,"超越app13"),
	chaoyueapp14(98,12058738,"超越app14"),
	chaoyueapp15(98,12058739,"超越app15"),
	zhimeng107(98,11731051,"挚盟app107"),
	zhimeng108(98,11731052,"挚盟app108"),
	zhimeng109(98,11731053,"挚盟app109"),
	zhimeng110(98,11731054,"挚盟app110"),
	zhimeng111(98,11731055,"挚盟app111"),
	lx02(98,7602277,"lx02"),
	lx03(98,7667813,"lx03"),
	lx05_104(98,9044072,"lx05_104"),
	cdlvyou1001(98,8193001,"成都旅游局1001"),
	xjh1001(98,8324073,"xjh1001"),
	kaimonet101(98,10551397,"凯摩网络101"),
	kaimonet102(98,10551398,"凯摩网络102"),
	xjh1002(98,8324074,"xjh1002"),
	zhimeng101(98,10616933,"指盟101"),
	wuxian101(98,10682469,"无限星河101"),
	lyx101(98,10748005,"lyx101"),
	chukong1001(98,8389609,"chukong1001"),
	ruting(98,7340133,"如霆"),
	ruting102(98,7340134,"ruting102"),
	ruting103(98,7340135,"ruting103"),
	ruting104(98,7340136,"ruting104"),
	ruting105(98,7340137,"ruting105"),
	ruting106(98,7340138,"ruting106"),
	ruting107(98,7340139,"ruting107"),
	ruting108(98,7340140,"ruting108"),
	meitai101(98,8650853,"meitai101"),
	meitai102(98,8650854,"meitai102"),
	yigong101(98,8716389,"一工101"),
	yigong102(98,8716390,"一工102"),
	zhuhai101(98,8912997,"珠海中亿101"),
	zhuhai102(98,8912998,"珠海中亿102"),
	zhuhai103(98,8912999,"珠海中亿103"),
	zhuhai104(98,8913000,"珠海中亿104"),
	zhuhai105(98,8913001,"珠海中亿105"),
	yijiahudong102(98,8978534,"易加互动102"),
	jinyanhui105(98,8323177,"渠道B105"),
	jinyanhui106(98,8323178,"渠道B106"),
	lx04_106(98,7733354,"lx04_106"),
	jinyanhui107(98,8323179,"渠道B107"),
	lx06_101(98,9175141,"lx06_101"),
	lx07_101(98,9240677,"lx07_101"),
	rjk_101(98,9306213,"rjk_101"),
	bozhong_101(98,9371749,"bozhong_101"),
	endu_101(98,9437285,"endu_101"),
	niaoshu_101(98,9502821,"niaoshu_101"),
	bobohu(98,393266,"bobohu"),
	meinv(98,4521989,"美女直播"),
	tiantian(98,393257,"天天直播"),
	kktv(98,393259,"kk演艺吧"),
	meinvxiuba(98,393268,"美女秀吧"),
	aile(98,393272,"爱乐视频"),
	meinvzhibo(98,393273,"美女直播室"),
	meinvax(98,393276,"美女爱秀"),
	meinvzhibojian(98,393282,"51美女直播间"),
	weixiu(98,393281,"微秀场"),
	meinvzhiboxiu(98,393292,"美女直播秀"),
	chanliao51(98,404635,"51唱聊"),
	/**
	 * The semicolon ends the constant list. New constants go before it, and fields and methods go
	 * after it.
	 */
	ksandroid(98,456833,"快手");
	
	/**
	 * This is 99 for the first constant and 98 for every other one.
	 */
	private final int kind; 
	private final int parterId;
	private final String des;
	
	ParterEnum(int kind,int parterId,String des) {
		this.kind=kind;
		this.parterId=parterId;
		this.des=des;
	}
	
	/**
	 * The constant returned is fixed in code and ignores any runtime input. Selecting another
	 * channel means changing this return.
	 */
	public static ParterEnum getCurrentParter(){
		return curiShow;
	}
	public int  getKind(){
		return kind;
	}
	public int getParterId(){
		return parterId;
	}

	public String getDes() {
		return des;
	}
	
}
