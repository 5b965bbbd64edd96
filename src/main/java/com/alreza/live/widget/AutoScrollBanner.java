/*
 * Extends the ConvenientBanner carousel with a fixed look and automatic paging. Every constructor
 * runs initBanner, which sets the two indicator drawables, right-aligns them and installs the
 * default page transformer. Paging runs every AUTO_SCROLL_INTERVAL milliseconds only while the
 * view is attached: attaching starts the timer and detaching stops it, so a removed banner does
 * not keep turning. applyTransformer can swap the page transition later by enum constant.
 */
package com.alreza.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.alreza.live.R;

public class AutoScrollBanner extends ConvenientBanner {

    //自动翻页时间间隔，毫秒
    private static final int AUTO_SCROLL_INTERVAL = 5000;
    //翻页动画时间间隔，毫秒
    private static final int SCROLL_DURATION = 1200;

    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBanner();
    }

    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBanner();
    }

    private void initBanner() {
        // Unselected and focused indicator drawables, in that order.
        setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                        R.drawable.ic_page_indicator_focused});

        setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        applyTransformer(BannerTransformer.DefaultTransformer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts after every reattach because onDetachedFromWindow stops the timer.
        startTurning(AUTO_SCROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTurning();
    }

    /**
     * Each constant's name is used verbatim as a class name in the transforms package, so a
     * constant must match a transformer class exactly or applyTransformer finds nothing.
     */
    public enum BannerTransformer {
        DefaultTransformer,
        AccordionTransformer,
        BackgroundToForegroundTransformer,
        CubeInTransformer,
        CubeOutTransformer,
        DepthPageTransformer,
        FlipHorizontalTransformer,
        FlipVerticalTransformer,
        ForegroundToBackgroundTransformer,
        RotateDownTransformer,
        RotateUpTransformer,
        StackTransformer,
        ZoomInTransformer,
        ZoomOutTranformer
    }

    public void applyTransformer(BannerTransformer transformerEnum) {
        try {
            String transformerName = transformerEnum.name();
            // Reflection maps the enum to a class: DefaultTransformer loads
            // com.ToxicBakery.viewpager.transforms.DefaultTransformer. Any checked failure below
            // is only printed, and the pager keeps its previous transformer.
            Class<?> transformerClass
                    = Class.forName("com.ToxicBakery.viewpager.transforms." + transformerName);

            ABaseTransformer transformer
                    = (ABaseTransformer) transformerClass.newInstance();

            ViewPager viewPager = getViewPager();
            // The true argument makes the pager draw its pages in reverse drawing order.
            viewPager.setPageTransformer(true, transformer);

            //StackTransformer 需要加长切换动画时间
            if ("StackTransformer".equals(transformerName)) {
                // The longer duration is set only here; switching away from StackTransformer does
                // not restore the earlier duration.
                setScrollDuration(SCROLL_DURATION);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

}
