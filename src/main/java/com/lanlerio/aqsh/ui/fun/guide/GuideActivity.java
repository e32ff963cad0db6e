package com.lanlerio.aqsh.ui.fun.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

/**
 * 欢迎引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * Value saved when the guide ends.
     */
    private final int prevVesionCode = 16;

    /**
     * Its length drives getCount and the last-page check; guideTexts needs a row of two strings
     * for each image, or instantiateItem indexes past the end.
     */
    private final int[] guideImages = {
            R.drawable.login_guide_01,
            R.drawable.login_guide_02,
    };

    private final int[][] guideTexts = {
            {R.string.guide_1_1, R.string.guide_1_2},
            {R.string.guide_2_1, R.string.guide_2_2},
    };

    /**
     * Obtained with the activity and fed only by swipes on the last page.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * Set once the tracker has been recycled; after that the touch listener ignores touches.
     */
    private boolean finished = false;

    @Override
    public boolean hasLogined() {
        return false;
    }

    private void finishGuide() {
        PreferenceHelper.getDefault(getContext()).putInt2("LAST_VERSION_SHOW_GUIDER", prevVesionCode);
        open("SecurityGuard://login");
        finish();
    }

    @Override
    protected void onDestroy() {
        // If the guide ended through a button, the tracker is still live and is recycled here.
        if (!finished) {
            velocityTracker.recycle();
            finished = true;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishGuide();
            }
        });

        final ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.start_viewGroup);
        // Fixed at two to match guideImages; onPageSelected indexes it by page position.
        final ImageView[] imageViews = new ImageView[2];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(getContext());
            // Each dot is 8 dp square with 5 dp of margin on each side.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(), 8),
                    DensityUtils.dp2px(getContext(), 8)));
            imageView.setBackgroundResource(R.drawable.indicator_guide);
            // The first dot starts selected because the pager opens on page 0.
            if (0 == i) {
                imageView.setSelected(true);
            }
            imageViews[i] = imageView;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = DensityUtils.dp2px(getContext(), 5);
            params.rightMargin = DensityUtils.dp2px(getContext(), 5);

            viewGroup.addView(imageView, params);
        }

        final ViewPager pager = (ViewPager) this.findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return guideImages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflated without a parent and added to container by hand, which destroyItem
                // undoes.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.login_item_image, null, false);
                ((ImageView)view.findViewById(io.rong.imlib.R.id.icon)).setBackgroundResource(guideImages[position]);
                TextView g1 = (TextView) view.findViewById(R.id.tv_guide1);
                TextView g2 = (TextView) view.findViewById(R.id.tv_guide2);
                g1.setText(guideTexts[position][0]);
                g2.setText(guideTexts[position][1]);
                View nextStep = view.findViewById(R.id.next);
                // Only the last page shows its next button and wires it to finishGuide; earlier
                // pages hide it and clear any listener.
                if (null != nextStep) {
                    if (position != guideImages.length - 1) {
                        nextStep.setVisibility(View.GONE);
                        nextStep.setOnClickListener(null);
                    } else {
                        nextStep.setVisibility(View.VISIBLE);
                        nextStep.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishGuide();
                            }
                        });
                    }
                }
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity decides the match.
                return view == object;
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (finished) {
                    return false;
                }
                // Movement is fed to the tracker only while the last page is current, so swipes on
                // earlier pages don't count toward the velocity.
                if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
                    velocityTracker.addMovement(event);
                    // Units of 500 give pixels per 500 ms. On a 1080-pixel-wide screen the swipe
                    // must go past -1080 px per 500 ms (2160 px/s leftward) to end the guide.
                    velocityTracker.computeCurrentVelocity(500);

                    float xV = velocityTracker.getXVelocity();
                    LogHelper.printLog("------------横向滑动速度： " + xV);
                    if (xV < -DensityUtils.getScreenWidth(getContext())) {
                        // Recycling and setting finished before finishGuide stops later touches
                        // from using the tracker and keeps onDestroy from recycling it again.
                        // Returning true keeps the pager from handling this event.
                        velocityTracker.recycle();
                        finished = true;
                        finishGuide();
                        return true;
                    }
                }
                // Returning false leaves normal paging to the ViewPager.
                return false;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the dot matching the new page and clears the rest.
                for (int i = 0; i < imageViews.length; i++) {
                    if (position == i) {
                        imageViews[i].setSelected(true);
                    } else {
                        imageViews[i].setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
