/*
 * A menu row: a LinearLayout that inflates menu_item and shows an icon image with a label. It
 * takes the icon and label from XML attributes or from the setters, and shows a short Toast of the
 * current label on click. The XML constructor must read the attributes before init, since init
 * applies them. The one-argument constructor leaves both unset until setIconDrawable or
 * setItemText is called. setBigger and setSmaller resize the icon and the text.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.tour.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MenuItemView extends LinearLayout
{
    private ImageView imageView;
    private TextView textView;
    private Drawable drawable;
    private String text;
    private Context mContext;

    public MenuItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are read by position, 0 as the drawable and 1 as the text, so their order in
        // the styleable matters.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable
                .MenuItemView);
        drawable = a.getDrawable(0);
        text = a.getString(1);
        a.recycle();
        // init runs after the fields are filled, so it can apply them to the inflated views.
        init(context);
    }

    public MenuItemView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        this.mContext = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the root of menu_item are not applied;
        // addView gives the row default params instead.
        View view = mLayoutInflater.inflate(R.layout.menu_item, null);
        addView(view);
        imageView = (ImageView) view.findViewById(R.id.image);
        textView = (TextView) view.findViewById(R.id.text);
        // The icon is set as the view's background, not as its image source.
        if(drawable!=null)imageView.setBackgroundDrawable(drawable);
        if(!TextUtils.isEmpty(text))
            textView.setText(text);
        setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                // text is read when the click happens, so after setItemText the Toast shows the
                // new label.
                Toast.makeText(mContext,text, Toast
                        .LENGTH_SHORT)
                        .show();
            }
        });
    }

    public void setIconDrawable(Drawable drawable)
    {
        this.drawable = drawable;
        if(drawable!=null)imageView.setBackgroundDrawable(drawable);

    }

    public void setItemText(String text)
    {
        this.text = text;
        // An empty or null text still updates the field used by the Toast, but the label on screen
        // is left as it was.
        if(!TextUtils.isEmpty(text))
            textView.setText(text);
    }

    public void setBigger()
    {
        int width = getResources().getDimensionPixelSize(R.dimen
                .widget_size_45);
        int lefterMargin =

                getResources().getDimensionPixelSize(R.dimen
                .widget_size_20);
        // The label is set to 25sp, and the icon becomes a widget_size_45 square with a
        // widget_size_20 left margin.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                width);
        lp.setMargins(lefterMargin, 0, 0, 0);
        imageView.setLayoutParams(lp);
    }

    public void setSmaller()
    {

        int width = getResources().getDimensionPixelSize(R.dimen
                .widget_size_40);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
                width));
        int lefterMargin =

                getResources().getDimensionPixelSize(R.dimen
                        .widget_size_20);
        // The result is a widget_size_40 square icon with the same left margin as setBigger, and
        // 18sp text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                width);
        lp.setMargins(lefterMargin, 0, 0, 0);
        imageView.setLayoutParams(lp);
    }
    public void setBlue(int id){
        // Replaces the background, including any drawable set through setIconDrawable.
        imageView.setBackgroundResource(id);

    }
    public void setTextColor(int id){

        // setTextColor(int) takes a color value, not a resource id.
        textView.setTextColor(id);
    }

}
