/*
 * Card view for the airship marker on the lesson path: it inflates item_airship into itself, gives
 * the city label the app's demi-bold font and toggles the animation image. Both constructors run
 * the same inflate-then-initViews sequence, so the child lookups succeed whichever way the view is
 * created. The CardSize getters return fixed sizes read from dimension resources, cast to int so
 * fractional pixels are truncated.
 */
package com.dratavia.abc.lessonpath;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.nhome.views.AnimImageView;

/**
 * 飞艇 view
 */

public class AirshipView extends ConstraintLayout implements CardSize {
    
    private TextView nameView;
    private AnimImageView airshipImage;
    private int centerX = -1;
    
    public AirshipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_airship, this);
        initViews();
    }
    
    public AirshipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_airship, this);
        initViews();
    }
    
    private void initViews() {
        nameView = findViewById(R.id.tv_city);
        nameView.setTypeface(AppConfig.getDemiBoldFont());
        airshipImage = findViewById(R.id.animimageview);
    }
    
    public void setName(String name){
        nameView.setText(name);
    }
    
    /**
     * The image is made INVISIBLE rather than GONE, so it keeps its space in the ConstraintLayout
     * and the other children don't shift when animation stops.
     */
    public void setAniming(boolean animing){
        if(animing){
            airshipImage.setVisibility(VISIBLE);
        }else{
            airshipImage.setVisibility(INVISIBLE);
        }
    }
    
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }
    
    @Override
    public int getWidthPx() {
        return (int) getResources().getDimension(R.dimen.pt_55);
    }
    
    @Override
    public int getHeightPx() {
        return (int) getResources().getDimension(R.dimen.pt_75);
    }
    
    @Override
    public int getOffsetX() {
        return (int) getResources().getDimension(R.dimen.pt_60);
    }
    
    @Override
    public int getOffsetY() {
        return (int) getResources().getDimension(R.dimen.pt_50);
    }
}
