/*
 * A radio button whose top compound drawable can be given an explicit size from XML. The
 * three-argument constructor reads topDrawable, topWidth and topHeight. It then passes the
 * drawable through the overridden setCompoundDrawablesWithIntrinsicBounds, which sets its bounds
 * from those sizes or from the drawable's own size.
 */
package com.belberel.arcade;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class MyRadioButton extends AppCompatRadioButton {

    private Drawable drawableTop;

    private int mTopWidth;
    private int mTopHeight;

    public MyRadioButton(Context context){
        this(context,null);
    }

    public MyRadioButton(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Without attributes there is nothing to read, so no top drawable is installed.
        if(attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MyRadioButton);
        int count = typedArray.getIndexCount();

        for(int i = 0; i<count; i++){//依次设置
            int index = typedArray.getIndex(i);
            //0: 顶部图片, 1: 图片高度, 2: 图片宽度
            switch (index){

                case R.styleable.MyRadioButton_topDrawable:
                    drawableTop = typedArray.getDrawable(index);
                    break;

                case R.styleable.MyRadioButton_topWidth:
                    // getDimension returns pixels, and adding 0.5 before the cast rounds to the
                    // nearest value, so 30.6 becomes 31.
                    mTopWidth = (int)(typedArray.getDimension(index,20)+0.5f);
                    break;

                case R.styleable.MyRadioButton_topHeight:
                    mTopHeight = (int)(typedArray.getDimension(index,20)+0.5f);
                    break;
            }
        }
        typedArray.recycle();
        setCompoundDrawablesWithIntrinsicBounds(null,drawableTop,null,null);//图片在top
    }


    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {

        if(top !=null){//top非空
            int width = mTopWidth<=0? top.getIntrinsicWidth():mTopWidth;//未设置宽高时使用图片自身尺寸
            int height = mTopHeight<=0? top.getMinimumHeight():mTopHeight;
            top.setBounds(0,0,width,height);//用设定的宽与高重新渲染
        }
        // Only the top drawable is sized here; the other three are passed on with whatever bounds
        // they already have.
        setCompoundDrawables(left,top,right,bottom);
    }
}
