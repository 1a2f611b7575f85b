/*
 * Compound rating row that inflates its own layout into itself, then keeps the title text, result
 * text and rating bar for callers. The rating bar's change listener rewrites the result text to
 * one of four fixed labels whenever the rating changes. The getters hand out these views so
 * callers can set the title or read the rating.
 */
package com.valleren.out.journey.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valleren.out.journey.R;

public class CommentRatingView extends LinearLayout
{

    public static final String TAG = CommentRatingView.class.getSimpleName();

    private Context context;

    private TextView tv_title;
    private TextView tv_result;
    private RatingBar ratingBar;

    public CommentRatingView(Context ctx)
    {
        super(ctx);
        this.context = ctx;
        init();
    }

    public CommentRatingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly, so the lookups below
        // search them.
        inflater.inflate(R.layout.view_comment_score, this);
        tv_title = (TextView) findViewById(R.id.tv_score_title);
        tv_result = (TextView) findViewById(R.id.tv_score_result);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {

                // Thresholds are inclusive upper bounds: a rating of 1.5 gets "中", 3 gets "良", and
                // only values above 4 reach "优".
                if (rating <= 1)
                {
                    tv_result.setText("差");
                } else if (rating <= 2)
                {
                    tv_result.setText("中");
                } else if (rating <= 4)
                {
                    tv_result.setText("良");
                } else
                {
                    tv_result.setText("优");
                }

            }
        });

    }

    

    public TextView getTitleView()
    {
        return tv_title;
    }

    public TextView getResultView()
    {
        return tv_result;
    }

    public RatingBar getRatingBar()
    {
        return ratingBar;
    }


}
