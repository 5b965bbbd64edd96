/*
 * Lists the attribute ids that custom views pass to obtainStyledAttributes. The index a view reads
 * with is the attribute's position in its array: leftTextColor, for example, is index 1 of
 * SettingItemLayout.
 */
package com.alreza.live.res;

import com.alreza.live.R;

/**
 * Attribute arrays of the custom views, in the index order each view reads; res/values/attrs.xml
 * declares them in that order, so the ids ascend.
 */
public final class StyleableAttrs {

    /**
     * obtainStyledAttributes needs each array in ascending id order. An attribute added or moved
     * here must match its place in attrs.xml, or lookups return the wrong values.
     */
    public static final int[] SettingItemLayout = {
            R.attr.leftText, R.attr.leftTextColor, R.attr.leftTextSize, R.attr.rightText,
            R.attr.rightTextColor, R.attr.rightTextSize, R.attr.rightIconWidth,
            R.attr.rightIconHeight, R.attr.rightViewType, R.attr.arrowShow};

    public static final int[] VipProgressView = {
            R.attr.vipProgressColor, R.attr.vipTrackColor, R.attr.vipStrokeWidth,
            R.attr.vipTrackWidth, R.attr.vipTextColor, R.attr.vipTextSize, R.attr.vipGap,
            R.attr.vipLeftIcon, R.attr.vipRightIcon, R.attr.vipTarget1, R.attr.vipTarget2};

    public static final int[] ClockTextView = {
            R.attr.frameColor, R.attr.frameRadius, R.attr.framePaddingLeft,
            R.attr.framePaddingRight, R.attr.framePaddingTop, R.attr.framePaddingBottom,
            R.attr.frameSpacing, R.attr.minFrameWidth, R.attr.minFrameHeight};

    public static final int[] CountDownTimerCircleView = {
            R.attr.ringBackgroundColor, R.attr.ringProgressColor, R.attr.ringTextColor,
            R.attr.ringTextSize, R.attr.ringStrokeWidth};

    /**
     * Two entries: maxHeightRatio at index 0 and maxHeight at index 1.
     */
    public static final int[] MaxHeightView = {R.attr.maxHeightRatio, R.attr.maxHeight};

    public static final int[] RedDotImageView = {
            R.attr.iconText, R.attr.iconImage, R.attr.redDotImage, R.attr.redDotVisible};

    public static final int[] RoundLayout = {R.attr.roundRadius};

    public static final int[] VipRightsItemLayout = {
            R.attr.rightsIcon, R.attr.rightsTitle, R.attr.rightsDesc, R.attr.rightsButtonText};

    /**
     * Cannot be instantiated; only the static arrays are used.
     */
    private StyleableAttrs() {
    }
}
