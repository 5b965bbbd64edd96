/*
 * Settings row with a left label, an optional text or image on the right, and an optional arrow,
 * configured from XML attributes. initAttrs inflates the row and keeps references to its four
 * child views. When attributes are present, it copies text, sizes, colors, icon size and arrow
 * visibility onto those views, and showRightView then picks which right view, if any, is visible.
 * The getters and setArrowShow let code change the row after inflation.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.res.StyleableAttrs;

public class SettingItemLayout extends RelativeLayout {

    /**
     * These are compared as strings against the type attribute. Any other value, including a
     * missing one, hides both right views.
     */
    private static final String TYPE_TEXT = "10";
    private static final String TYPE_IMAGE = "11";

    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private ImageView arrowImageView;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * The view fields are set whatever attrs is; the attributes are applied only when it is
     * non-null.
     */
    private void initAttrs(AttributeSet attrs) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_item, this);
        leftTextView = (TextView) root.findViewById(R.id.lsi_left_tv);
        rightTextView = (TextView) root.findViewById(R.id.lsi_right_tv);
        rightImageView = (ImageView) root.findViewById(R.id.lsi_right_iv);
        arrowImageView = (ImageView) root.findViewById(R.id.lsi_arrow_iv);
        if (null != attrs) {
            // Values are read by index into the StyleableAttrs.SettingItemLayout array, so these
            // indices must match that array's order. The TypedArray is recycled once all values
            // have been copied out.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SettingItemLayout);
            String leftString = a.getString(0);
            int leftTextSize = (int) a.getDimension(2, 0);
            int leftTextColor = a.getColor(1, 0);

            String rightViewType = a.getString(8);
            String rightString = a.getString(3);
            int rightTextSize = (int) a.getDimension(5, 0);
            int rightTextColor = a.getColor(4, 0);
            int rightIconWidth = (int) a.getDimension(6, 0);
            int rightIconHeight = (int) a.getDimension(7, 0);
            boolean arrowShow = a.getBoolean(9, false);
            a.recycle();

            leftTextView.setText(leftString);
            // A zero size or color is treated as an absent attribute, so the layout's own default
            // stays. A color that really is zero, fully transparent black, therefore cannot be set
            // this way.
            if (leftTextSize != 0) {
                // getDimension already returns pixels, so the size is applied in px units rather
                // than sp to avoid scaling it twice.
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            }
            if (leftTextColor != 0) {
                leftTextView.setTextColor(leftTextColor);
            }

            rightTextView.setText(rightString);
            if (rightTextSize != 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            }
            if (rightTextColor != 0) {
                rightTextView.setTextColor(rightTextColor);
            }

            // The icon is resized only when both dimensions are positive. The cast requires the
            // right image view to sit inside a LinearLayout in layout_setting_item.
            if (rightIconWidth > 0 && rightIconHeight > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightImageView.getLayoutParams();
                layoutParams.width = rightIconWidth;
                layoutParams.height = rightIconHeight;
                rightImageView.setLayoutParams(layoutParams);
            }
            // Without the attribute the arrow is hidden, because the boolean defaults to false.
            arrowImageView.setVisibility(arrowShow ? View.VISIBLE : View.GONE);

            showRightView(rightViewType);
        }
    }

    private void showRightView(String type) {
        if(TextUtils.equals(TYPE_TEXT, type)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightImageView.setVisibility(View.GONE);
        } else if(TextUtils.equals(TYPE_IMAGE, type)) {
            rightTextView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setArrowShow(boolean arrowShow) {
        arrowImageView.setVisibility(arrowShow ? View.VISIBLE : View.GONE);
    }

}
