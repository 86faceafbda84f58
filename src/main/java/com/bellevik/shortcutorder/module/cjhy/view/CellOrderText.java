/*
 * A labelled display row built like the editable cell: it inflates cell_order_text, binds the
 * start image, title, content text and end image, then fills in the title, hint and images from
 * XML. It reads the editable cell's styleable attributes, so both cells accept the same XML
 * attributes, but there is no enabled flag. The one-argument constructor skips the attribute
 * handling and keeps the layout's defaults. Getters and setters expose the child views so callers
 * can fill in the content text.
 */
package com.bellevik.shortcutorder.module.cjhy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bellevik.shortcutorder.R;
import com.jalvivik.aframework.util.KnifeKit;

public class CellOrderText extends LinearLayout {

    /**
     * Kept so initView can inflate the layout and read attributes after the superclass constructor
     * runs.
     */
    private Context mContext;

    @BindView(R.id.startImg)
    ImageView startImg;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.endImg)
    ImageView endImg;

    public CellOrderText(Context context) {
        super(context);
        mContext = context;
        initView(null);
    }

    public CellOrderText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);

    }

    public CellOrderText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        inflate(mContext, R.layout.cell_order_text, this);
        // Children are bound only after inflate has added them to this view; binding earlier would
        // find no views.
        KnifeKit.bind(this);
        if (attrs==null){
            return;
        }
        // Reuses the CellOrderEdit attribute set
        TypedArray tArray = mContext.obtainStyledAttributes(attrs, R.styleable.CellOrderEdit);
        // cellEnable is not read, so there is no enabled flag here.
        String title = tArray.getString(R.styleable.CellOrderEdit_cellTitle);
        // The hint shows on the content text while its text is empty.
        String contentHint = tArray.getString(R.styleable.CellOrderEdit_cellHint);
        int startImgResId = tArray.getResourceId(R.styleable.CellOrderEdit_cellImgStart, 0);
        int endImgResId = tArray.getResourceId(R.styleable.CellOrderEdit_cellImgEnd, 0);
        // All values are read before the TypedArray is recycled, since it can't be used
        // afterwards.
        tArray.recycle();

        titleTv.setText(title);
        contentTv.setHint(contentHint);

        // Zero means the image attribute was not set, so the layout's default drawable stays.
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
     * Only swaps the stored reference; the layout still shows the original child, so the getter
     * may then return a view that is not on screen.
     */
    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }

    /**
     * As with setTitleTv, the inflated content view stays in the layout; only what getContentTv
     * returns changes.
     */
    public void setContentTv(TextView contentTv) {
        this.contentTv = contentTv;
    }
}
