/*
 * Card view for a guidepost on the lesson path, showing a unit label and a city name over a styled
 * signpost image. After item_guidepost is inflated, updateStyle picks one of four styles. It
 * indexes parallel arrays for the image size, the unit top margin and the unit colour, and loads
 * the mipmap named icon_guidepost_<style>. The CardSize getters return fixed dimension sizes that
 * do not change with the chosen style.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.extensions.AppExtensionsKt;

/**
 * 景点 view
 */

public class GuidePostView extends ConstraintLayout implements CardSize {
    
    private ImageView guideImage;
    private TextView unitView;
    private TextView nameView;
    
    private int centerX = -1;
    
    public GuidePostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_guidepost, this);
        initViews();
    }
    
    public GuidePostView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_guidepost, this);
        initViews();
    }
    
    private void initViews() {
        unitView = findViewById(R.id.tv_unit);
        nameView = findViewById(R.id.tv_city);
        guideImage = findViewById(R.id.iv_guidepost);
        
        unitView.setTypeface(AppConfig.getDemiBoldFont());
        nameView.setTypeface(AppConfig.getDemiBoldFont());
    }
    
    /**
     * Values outside 1–3 fall back to style 0, so every array below must keep four entries in
     * matching order; for example, style 7 becomes 0 and gets pt_78 by pt_60 with a pt_28 unit top
     * margin.
     */
    public void updateStyle(int style) {
        LayoutParams guideLayoutParams = (LayoutParams) guideImage.getLayoutParams();
        if (style < 1 || style > 3) {
            style = 0;
        }
        LayoutParams unitLayoutParams = (LayoutParams) unitView.getLayoutParams();
        
        int[] guidepostWidthRes75 = new int[]{R.dimen.pt_78, R.dimen.pt_85, R.dimen.pt_76, R.dimen.pt_90};
        int[] guidepostHeightRes75 = new int[]{R.dimen.pt_60, R.dimen.pt_70, R.dimen.pt_60, R.dimen.pt_75};
        
        int[] unitTopRes75 = new int[]{R.dimen.pt_28, R.dimen.pt_30, R.dimen.pt_28, R.dimen.pt_10};
        String[] unitColors = new String[]{"#FFF578", "#FFF5D7", "#FFF578", "#FFF578" };
        
        unitView.setTextColor(Color.parseColor(unitColors[style]));
        
        // Looked up by name at run time, so a mipmap must exist under that exact name for each
        // style 0–3.
        guideImage.setImageResource(getResources().getIdentifier("icon_guidepost_" + style, "mipmap", getContext().getPackageName()));
        
        guideLayoutParams.width = AppExtensionsKt.getDimensionPixelSize(getContext(), guidepostWidthRes75[style]);
        guideLayoutParams.height = AppExtensionsKt.getDimensionPixelSize(getContext(), guidepostHeightRes75[style]);
        // Style 1 centres the unit text on the signpost by tying its top and bottom to the image
        // with no margin; the other styles only set the top margin from unitTopRes75.
        if(style == 1){
            unitLayoutParams.topToTop = guideImage.getId();
            unitLayoutParams.bottomToBottom = guideImage.getId();
            unitLayoutParams.topMargin = 0;
        }else{
            unitLayoutParams.topMargin = AppExtensionsKt.getDimensionPixelSize(getContext(), unitTopRes75[style]);
        }
        // Setting the params back on each view triggers a new layout with the changed sizes and
        // margins.
        unitView.setLayoutParams(unitLayoutParams);
        guideImage.setLayoutParams(guideLayoutParams);
    }
    
    public void setUnit(String unit) {
        unitView.setText(unit);
    }
    
    public void setName(String name) {
        nameView.setText(name);
    }
    
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }
    
    @Override
    public int getWidthPx() {
        return (int) getResources().getDimension(R.dimen.pt_32);
    }
    
    @Override
    public int getHeightPx() {
        return (int) getResources().getDimension(R.dimen.pt_42);
    }
    
    @Override
    public int getOffsetX() {
        return (int) getResources().getDimension(R.dimen.pt_30);
    }
    
    @Override
    public int getOffsetY() {
        return (int) getResources().getDimension(R.dimen.pt_30);
    }
}
