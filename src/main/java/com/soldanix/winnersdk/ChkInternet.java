package com.soldanix.winnersdk;

/** Network check of the push handler (it holds one but calls nothing on it). */
public class ChkInternet {
}
