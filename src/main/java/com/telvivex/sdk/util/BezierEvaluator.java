/*
 * Computes points along a cubic Bézier curve for an animation evaluator: evaluate derives two
 * control points from the start and end points, then blends all four with the Bernstein weights
 * for fraction and returns a new PointF on each call.
 */
package com.telvivex.sdk.util;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 动画接口
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    /**
     * 初始化要执行一段 Path 动画的对象，获得起始点的坐标
     * 根据 fraction 来计算当前动画的位置坐标 返回这个坐标即可
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue,
                           PointF endValue) {
        // Cubic Bezier from startValue to endValue.
        float t = fraction;
        float one_t = 1 - t;
        PointF point = new PointF();
        PointF point0 = startValue;
        PointF point3 = endValue;
        float xOffset = point3.x - point0.x;
        float yOffset = point3.y - point0.y;
        // point2.y is offset from the end y, not the start y.
        PointF point1 = new PointF();
        // Example: start (0,0) and end (300,120) give point1 (100,80) and point2 (200,150); at
        // fraction 0.5 the result is (150, 101.25).
        point1.set(point0.x + xOffset / 3f,
                point0.y + yOffset / 3f * 2);
        PointF point2 = new PointF();
        point2.set(point0.x + xOffset / 3f * 2,
                point3.y + yOffset / 4f);
        // Fraction 0 returns the start point and fraction 1 returns the end point; values outside
        // 0..1 extrapolate past them.
        point.x = one_t * one_t * one_t * point0.x + 3 * one_t * one_t
                * t * point1.x + 3 * one_t * t * t * point2.x + t * t * t
                * point3.x;
        point.y = one_t * one_t * one_t * point0.y + 3 * one_t * one_t
                * t * point1.y + 3 * one_t * t * t * point2.y + t * t * t
                * point3.y;
        return point;
    }

}
