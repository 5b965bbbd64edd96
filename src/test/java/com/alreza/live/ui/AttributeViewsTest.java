/*
 * Checks that custom views read their XML attributes, building each one from a Robolectric
 * attribute set with a plain Activity as context. It covers the icon and texts of
 * VipRightsItemLayout; the left text style, right view type and arrow of SettingItemLayout; the
 * measured height, drawing and progress of VipProgressView; and the text, drawables and red dot
 * visibility of RedDotImageView. It also covers views built with missing attributes or none at
 * all.
 */
package com.alreza.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.widget.RedDotImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributeViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up Activity gives the views a themed context and display metrics.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private float dp(float value) {
        // Converts dp to pixels with the same display metrics the views use, so expected sizes
        // match whatever density the test runs at.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    @Test
    public void vipRightsItemShowsItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rightsIcon, "@drawable/doll_live_1")
                .addAttribute(R.attr.rightsTitle, "<b>Free</b> catch")
                .addAttribute(R.attr.rightsDesc, "Once a day")
                .addAttribute(R.attr.rightsButtonText, "Get").build();
        VipRightsItemLayout item = new VipRightsItemLayout(activity, attrs);
        // The title is given with bold markup, and the test expects the plain text without the
        // tags.
        assertEquals("Free catch", item.getRightTitle().getText().toString());
        assertEquals("Once a day", item.getRightDesc().getText().toString());
        assertEquals("Get", item.getRightBtn().getText().toString());
        assertNotNull(item.getRightIcon().getDrawable());
    }

    @Test
    public void itemsBuiltWithoutTitleOrAttributesFindTheirViews() {
        AttributeSet noTitle = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rightsDesc, "Once a day").build();
        // A missing title yields empty text rather than an error.
        assertEquals("", new VipRightsItemLayout(activity, noTitle).getRightTitle().getText().toString());
        assertNotNull(new VipRightsItemLayout(activity).getRightTitle());
        // An item built without attributes must still accept setArrowShow without throwing.
        new SettingItemLayout(activity).setArrowShow(true);
    }

    private SettingItemLayout settingItem(String type, String arrow) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "Sound")
                .addAttribute(R.attr.leftTextColor, "#ff112233")
                .addAttribute(R.attr.leftTextSize, "20dp")
                .addAttribute(R.attr.rightText, "On")
                .addAttribute(R.attr.rightIconWidth, "30dp")
                .addAttribute(R.attr.rightIconHeight, "40dp")
                .addAttribute(R.attr.rightViewType, type)
                .addAttribute(R.attr.arrowShow, arrow).build();
        return new SettingItemLayout(activity, attrs);
    }

    @Test
    public void settingItemAppliesTextColourSizeAndRightViewType() {
        // A rightViewType of 10 shows only the right text, 11 shows only the right image, and 12
        // shows neither, as the assertions below check.
        SettingItemLayout text = settingItem("10", "true");
        TextView left = text.getLeftTextView();
        assertEquals("Sound", left.getText().toString());
        assertEquals(0xff112233, left.getCurrentTextColor());
        // Text size is a float in pixels, so a half-pixel tolerance absorbs rounding.
        assertEquals(dp(20), left.getTextSize(), 0.5f);
        assertEquals(View.VISIBLE, text.getRightTextView().getVisibility());
        assertEquals(View.GONE, text.getRightImageView().getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.lsi_arrow_iv).getVisibility());

        SettingItemLayout image = settingItem("11", "false");
        ImageView icon = image.getRightImageView();
        assertEquals(View.GONE, image.getRightTextView().getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The 30dp icon width is applied to the layout params as whole pixels.
        assertEquals((int) dp(30), icon.getLayoutParams().width);
        assertEquals(View.GONE, image.findViewById(R.id.lsi_arrow_iv).getVisibility());

        SettingItemLayout other = settingItem("12", "false");
        assertEquals(View.GONE, other.getRightTextView().getVisibility());
        assertEquals(View.GONE, other.getRightImageView().getVisibility());
    }

    @Test
    public void vipProgressMeasuresAndDraws() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.vipGap, "8px")
                .addAttribute(R.attr.vipLeftIcon, "@drawable/doll_live_1")
                .addAttribute(R.attr.vipRightIcon, "@drawable/doll_live_2")
                .addAttribute(R.attr.vipTarget1, "30")
                .addAttribute(R.attr.vipTarget2, "80").build();
        VipProgressView view = new VipProgressView(activity, attrs);
        // Width is fixed at 600 and height is left unspecified, so the view chooses its own
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int iconHeight = activity.getDrawable(R.drawable.doll_live_1).getIntrinsicHeight();
        // The expected height is 12dp rounded, plus the 8 px gap, plus half the left icon's height
        // using integer division. For example, a 50 px icon at density 1 gives 12 + 8 + 25 = 45.
        assertEquals(Math.round(dp(12)) + 8 + iconHeight / 2, view.getMeasuredHeight());
        view.layout(0, 0, 600, view.getMeasuredHeight());
        // A value above 100 is set, and after a draw the progress is expected to read back as 100.
        view.setCurrProgress(150);
        view.draw(new Canvas(Bitmap.createBitmap(600, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(100, view.getProgress());
    }

    @Test
    public void redDotAppliesTextDrawablesAndVisibility() {
        // Each attribute string is paired with the View constant at the same index.
        String[] values = {"visible", "invisible", "gone"};
        int[] expected = {View.VISIBLE, View.INVISIBLE, View.GONE};
        for (int i = 0; i < values.length; i++) {
            AttributeSet attrs = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.iconText, "Mail")
                    .addAttribute(R.attr.iconImage, "@drawable/doll_live_3")
                    .addAttribute(R.attr.redDotImage, "@drawable/doll_live_4")
                    .addAttribute(R.attr.redDotVisible, values[i]).build();
            RedDotImageView view = new RedDotImageView(activity, attrs);
            TextView icon = (TextView) view.findViewById(R.id.icon);
            assertEquals("Mail", icon.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, which is where iconImage is
            // expected.
            assertNotNull(icon.getCompoundDrawables()[1]);
            assertNotNull(((ImageView) view.findViewById(R.id.red_dot)).getDrawable());
            assertEquals(expected[i], view.findViewById(R.id.red_dot).getVisibility());
        }
    }
}
