/*
 * A text view that, when inflated from layout XML, applies the font named by the font_app string
 * resource, loaded from the "fonts/" folder of the assets.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.customtext;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;

public class CustomTitleTextview extends AppCompatTextView {

    private String mTTFName;
    private Context mContext;

    public CustomTitleTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTTFName = getResources().getString(R.string.font_app);
        // Called in the constructor so the font is already set before the view is first drawn.
        setTypeface();
    }

    private void setTypeface() {
        setTypeface(Typeface.createFromAsset(mContext.getAssets(),
                "fonts/" + mTTFName));
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }
}
