/*
 * A plain mutable holder for two end points, with package-private fields that are read and written
 * directly.
 */
package com.dorronor.common.widget;

/**
 * A line segment: VerifyCodeView's underline under one code cell.
 */
class Line {
    float startX;
    float startY;
    float endX;
    float endY;
}
