/*
 * A labelled input row: it inflates cell_order_edit into itself, binds the start image, title,
 * edit field and end image, then applies the title, hint, images and enabled flag from XML
 * attributes. Every constructor goes through initView, and the one-argument constructor passes
 * null attributes, so such a cell keeps the layout's defaults. Getters expose the bound child
 * views so screens can read and change the row directly.
 */
package com.bellevik.shortcutorder.module.cjhy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bellevik.shortcutorder.R;
import com.jalvivik.aframework.util.KnifeKit;

public class CellOrderEdit extends LinearLayout {

    /**
     * Kept for inflation and attribute lookup in initView, which runs from the constructors.
     */
    private Context mContext;
    @BindView(R.id.startImg)
    ImageView startImg;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.contentEt)
    EditText contentEt;
    @BindView(R.id.endImg)
    ImageView endImg;

    public CellOrderEdit(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    public CellOrderEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);

    }

    public CellOrderEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        inflate(mContext, R.layout.cell_order_edit, this);
        // Binding must follow inflation, because the annotated children exist only once the layout
        // is inside this view.
        KnifeKit.bind(this);
        if (attrs==null){
            return;
        }
        TypedArray tArray = mContext.obtainStyledAttributes(attrs, R.styleable.CellOrderEdit);
        String title = tArray.getString(R.styleable.CellOrderEdit_cellTitle);
        String contentHint = tArray.getString(R.styleable.CellOrderEdit_cellHint);
        int startImgResId = tArray.getResourceId(R.styleable.CellOrderEdit_cellImgStart, 0);
        int endImgResId = tArray.getResourceId(R.styleable.CellOrderEdit_cellImgEnd, 0);
        // Defaults to false, so a cell declared without cellEnable shows a disabled edit field.
        boolean enable = tArray.getBoolean(R.styleable.CellOrderEdit_cellEnable, false);
        // Each value is copied out before recycling, because a TypedArray can't be read after
        // recycle.
        tArray.recycle();

        titleTv.setText(title);
        contentEt.setHint(contentHint);
        contentEt.setEnabled(enable);

        // A zero id means the attribute was absent, so the layout's own image stays in place.
        if (startImgResId != 0) {
            startImg.setImageResource(startImgResId);
        }
        if (endImgResId != 0) {
            endImg.setImageResource(endImgResId);
        }
    }

    public ImageView getStartImg() {
        return startImg;
    }

    public ImageView getEndImg() {
        return endImg;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * Replaces only this field reference; the view already in the layout is untouched, and
     * getTitleTv then returns the new object.
     */
    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public EditText getContentEt() {
        return contentEt;
    }

}
