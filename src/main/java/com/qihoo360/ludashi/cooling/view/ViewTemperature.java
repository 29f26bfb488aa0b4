/*
 * A frame that shows a temperature in one of three panels: a static one with circle, big digits,
 * symbol and state text, a dynamic one whose rotor spins behind small digits, and an ok image
 * panel. setLayoutVisibility picks the panel, setNumber writes the same number to both digit
 * widgets, and applyLevelStyle swaps the state text, digit drawables and images for a level.
 * initViews builds four lists of digit drawable ids for the XUINumberImageText widgets and starts
 * the rotor animation once.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

import com.belrovio.xui.ctrl.XUINumberImageText;

import java.util.ArrayList;
import java.util.List;

public class ViewTemperature extends FrameLayout { ///////////// ViewTemperature
    private Context context = null;

    private View rootView = null;
    /**
     * Holds stateText; hiding it hides the state text too.
     */
    private FrameLayout staticLayout = null;
    private ImageView staticCircle = null; // 静态圆圈
    private XUINumberImageText staticNumber = null; // 静态数字
    private ImageView staticOc = null; // 静态℃符号
    /**
     * Found inside staticLayout, so it is only visible when the static panel is.
     */
    private TextView stateText;
    private FrameLayout dynamicLayout = null;
    /**
     * The image that carries the infinite_rotate animation started in initViews.
     */
    private ImageView dynamicRotor = null;
    private XUINumberImageText dynamicNumber = null;
    private ImageView dynamicOc = null;
    private FrameLayout okLayout = null;
    private ImageView okImage = null;
    
    /**
     * Digit drawable ids for the static number, num0_big to num9_big in that order; this is the
     * only set staticNumber gets.
     */
    private List bigDigitIds = null;
    /**
     * Small digit ids for dynamicNumber, one list per colour; applyLevelStyle chooses among them.
     */
    private List blueSmallDigitIds = null;
    private List yellowSmallDigitIds = null;
    private List redSmallDigitIds = null;
	

    public ViewTemperature(Context context) { // ViewTemperature
        super(context);
        
        this.context = context;
        initViews();
    } // ViewTemperature

    public ViewTemperature(Context context, AttributeSet attrs) { // ViewTemperature
        super(context, attrs);
        
        this.context = context;
        initViews();
    } // ViewTemperature
    
    private void initViews() { // initViews
        rootView = LayoutInflater.from(context).inflate(R.layout.view_temperature, null);
        if (null != rootView) {
            addView(rootView);
            
            // applyLevelStyle, setNumber and setLayoutVisibility assume all these ids exist in
            // view_temperature.
            staticLayout = (FrameLayout)findViewById(R.id.fl_static);
            staticCircle = (ImageView)findViewById(R.id.iv_circle_static);
            staticNumber = (XUINumberImageText)findViewById(R.id.vtit_static);
            staticOc = (ImageView)findViewById(R.id.iv_oc_static);
            stateText = (TextView)staticLayout.findViewById(R.id.tv_state);
            
            dynamicLayout = (FrameLayout)findViewById(R.id.fl_dynamic);
            dynamicRotor = (ImageView)findViewById(R.id.iv_dynamic2);
            dynamicNumber = (XUINumberImageText)findViewById(R.id.vtit_dynamic);
            dynamicOc = (ImageView)findViewById(R.id.iv_oc_dynamic);
            
            okLayout = (FrameLayout)findViewById(R.id.fl_ok);
            okImage = (ImageView)findViewById(R.id.iv_ok);
            
            // 大数字
            bigDigitIds = new ArrayList();
            // Autoboxed ids appended for digits 0 to 9, so position n holds num<n>_big; keep that
            // order when editing.
            bigDigitIds.add(R.drawable.num0_big);
            bigDigitIds.add(R.drawable.num1_big);
            bigDigitIds.add(R.drawable.num2_big);
            bigDigitIds.add(R.drawable.num3_big);
            bigDigitIds.add(R.drawable.num4_big);
            bigDigitIds.add(R.drawable.num5_big);
            bigDigitIds.add(R.drawable.num6_big);
            bigDigitIds.add(R.drawable.num7_big);
            bigDigitIds.add(R.drawable.num8_big);
            bigDigitIds.add(R.drawable.num9_big);
            
            // 蓝色小数字
            blueSmallDigitIds = new ArrayList();
            // Same 0-to-9 order as the big digits.
            blueSmallDigitIds.add(R.drawable.num0_blue_small);
            blueSmallDigitIds.add(R.drawable.num1_blue_small);
            blueSmallDigitIds.add(R.drawable.num2_blue_small);
            blueSmallDigitIds.add(R.drawable.num3_blue_small);
            blueSmallDigitIds.add(R.drawable.num4_blue_small);
            blueSmallDigitIds.add(R.drawable.num5_blue_small);
            blueSmallDigitIds.add(R.drawable.num6_blue_small);
            blueSmallDigitIds.add(R.drawable.num7_blue_small);
            blueSmallDigitIds.add(R.drawable.num8_blue_small);
            blueSmallDigitIds.add(R.drawable.num9_blue_small);
            
            // 黄色小数字
            yellowSmallDigitIds = new ArrayList();
            // Again 0 to 9, matching the other lists.
            yellowSmallDigitIds.add(R.drawable.num0_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num1_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num2_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num3_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num4_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num5_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num6_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num7_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num8_yellow_small);
            yellowSmallDigitIds.add(R.drawable.num9_yellow_small);
            
            // 红色小数字
            redSmallDigitIds = new ArrayList();
            // Again 0 to 9.
            redSmallDigitIds.add(R.drawable.num0_red_small);
            redSmallDigitIds.add(R.drawable.num1_red_small);
            redSmallDigitIds.add(R.drawable.num2_red_small);
            redSmallDigitIds.add(R.drawable.num3_red_small);
            redSmallDigitIds.add(R.drawable.num4_red_small);
            redSmallDigitIds.add(R.drawable.num5_red_small);
            redSmallDigitIds.add(R.drawable.num6_red_small);
            redSmallDigitIds.add(R.drawable.num7_red_small);
            redSmallDigitIds.add(R.drawable.num8_red_small);
            redSmallDigitIds.add(R.drawable.num9_red_small);
            
            // Started once at inflate; nothing in this class stops or restarts it, whichever panel
            // is shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.infinite_rotate);
            dynamicRotor.startAnimation(animation);
        }
    } // initViews
    
    /**
     * 4096 shows the static panel, 4098 the dynamic one and 4097 the ok panel, hiding the other
     * two; any other value leaves the visibility as it was.
     */
    public final void setLayoutVisibility(int state) { // setLayoutVisibility
        switch (state) {
        case 4096:
            staticLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
            dynamicLayout.setVisibility(View.GONE);
            break;
        case 4098:
            staticLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.GONE);
            dynamicLayout.setVisibility(View.VISIBLE);
            break;
        case 4097:
            staticLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
            dynamicLayout.setVisibility(View.GONE);
            break;
        }
    } // setLayoutVisibility
    
    /**
     * Both digit widgets get the same string, e.g. "45", so switching between the static and
     * dynamic panels shows the same value.
     */
    public final void setNumber(String number) {
        staticNumber.setNumber(number);
        dynamicNumber.setNumber(number);
    }
    
    /**
     * Levels 4097 and 4098 share the normal style, 4099 is high and 4100 critical; other values
     * keep the previous style. These codes are separate from those of setLayoutVisibility even
     * though 4097 and 4098 appear in both.
     */
    public final void applyLevelStyle(int level) {
        switch (level) {
        case 4097:
        case 4098:
            stateText.setText(R.string.state_normal);
            // The static number always uses the big set; only the small dynamic digits and their
            // symbol change colour.
            staticNumber.setResID(bigDigitIds);
            dynamicNumber.setResID(blueSmallDigitIds);
            staticOc.setImageResource(R.drawable.numoc_big);
            dynamicOc.setImageResource(R.drawable.numoc_blue_small);
            // The circle and the ok image are switched together so the static and ok panels match
            // the level.
            staticCircle.setImageResource(R.drawable.circle_static_normal);
            okImage.setImageResource(R.drawable.circle_static_normal_ok);
            break;
        case 4099:
            stateText.setText(R.string.state_high);
            staticNumber.setResID(bigDigitIds);
            dynamicNumber.setResID(yellowSmallDigitIds);
            staticOc.setImageResource(R.drawable.numoc_big);
            dynamicOc.setImageResource(R.drawable.numoc_yellow_small);
            staticCircle.setImageResource(R.drawable.circle_static_high);
            okImage.setImageResource(R.drawable.circle_static_high_ok);
            break;
        // Each case sets the same seven properties; a new level that skips one keeps the previous
        // level's value for it.
        case 4100:
            stateText.setText(R.string.state_critical);
            staticNumber.setResID(bigDigitIds);
            dynamicNumber.setResID(redSmallDigitIds);
            staticOc.setImageResource(R.drawable.numoc_big);
            dynamicOc.setImageResource(R.drawable.numoc_red_small);
            staticCircle.setImageResource(R.drawable.circle_static_critical);
            okImage.setImageResource(R.drawable.circle_static_critical_ok);
            break;
        }
    }
	
} // ViewTemperature
