/*
 * Builds a custom dialog whose content is assembled in code: a vertical container holds a title
 * row, a one-pixel coloured gap, a content column and a button row. All four rows are created in
 * the constructor, so callers can add titles, text, menus and buttons before or after showing the
 * dialog; onCreate only installs the finished container as the window content. Menu helpers add
 * clickable rows and report the row index through OnSelectedListener, and reset empties the three
 * rows so the same instance can be filled again. Sizes come from dimension resources in pixels,
 * resolved either from the dialog's context or through Dimens.
 */
package com.zk.ydbsforhnsw.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.util.MyApplication;

import java.util.Collection;
import java.util.HashSet;

public class UIDialog extends Dialog
{
    /**
     * Each instance keeps the context it was created with and builds its views with it.
     */
    private Context mContext;
    /**
     * Default ARGB colour for body text, buttons and list rows: fully opaque dark grey.
     */
    public static final int textColor = 0xFF404040;

    /**
     * Row for title views; it keeps the default horizontal orientation, so repeated setTitle calls
     * place titles side by side.
     */
    private LinearLayout title;
    private LinearLayout content;
    /**
     * Row for buttons; addButton may switch it to vertical, and reset switches it back to
     * horizontal.
     */
    private LinearLayout button;
    private LinearLayout container;
    /**
     * Pixel sizes and colour read once from resources: button height, side margin for menu rows,
     * and the colour of the header gap and of divider lines.
     */
    private final int buttonHeight;
    private final int borderWidth;
    private final int gapColor;

    public UIDialog(Context context)
    {
        super(context);
        mContext = context;

        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        title = new LinearLayout(mContext);
        title.setLayoutParams(tParams);

        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(cParams);

        LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        button = new LinearLayout(mContext);
        button.setLayoutParams(bParams);

        LinearLayout.LayoutParams cParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20px side margins inset the framed container from the window edges.
        cParams1.rightMargin = 20;
        cParams1.leftMargin = 20;
        container = new LinearLayout(mContext);
        container.setBackgroundResource(R.drawable.dialog_bg);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(cParams1);

        View gap = new View(mContext);
        int color = mContext.getResources().getColor(R.color.jyt_base_color);
        gap.setBackgroundColor(color);
        // A 1px-high strip in the base colour separates the title row from the content column.
        LinearLayout.LayoutParams gParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        gap.setLayoutParams(gParams);

        // The order of these addView calls fixes the vertical order: title, gap, content, buttons.
        container.addView(title);
        container.addView(gap);
        container.addView(content);
        container.addView(button);

        buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.button_height);
        borderWidth = context.getResources().getDimensionPixelSize(R.dimen.border_width);
        gapColor = context.getResources().getColor(R.color.jyt_base_color);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be removed before setContentView, or the window raises an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        // Replaces the default window background with a ColorDrawable, so the frame comes from the
        // container's own dialog_bg drawable.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        setContentView(container);
    }

    public void setTitle(String msg)
    {
        setTitle(msg,Gravity.CENTER);
    }

    /**
     * Each call adds another TextView to the title row and never replaces an earlier one; call
     * reset first to change the title.
     */
    public void setTitle(String msg,int gravity)
    {
        TextView tv = new TextView(mContext);
        tv.setText(msg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.of(R.dimen.ui_dialog));
        tv.setTextColor(Color.BLACK);
        tv.setGravity(gravity);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.bottomMargin = 15;
        ll.topMargin = 15;
        tv.setLayoutParams(ll);

        // Titles that are not centred get 14px side padding so the text does not touch the frame
        // edge.
        if (gravity != Gravity.CENTER)
            tv.setPadding(14, 0, 14, 0);

        title.addView(tv);
    }

    /**
     * Clears titles, content and buttons, and undoes a vertical button layout set by addButton;
     * the header gap and removedIndex are kept.
     */
    public void reset()
    {
        title.removeAllViews();
        content.removeAllViews();
        button.removeAllViews();
        button.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void addTextView(String text)
    {
        addTextView(text,Gravity.CENTER);
    }

    public View addTextView(String text,int gravity)
    {
        TextView tv = makeTextView(text,gravity);
        content.addView(tv);
        return tv;
    }

    public View addTextView(String text,int gravity,int color)
    {
        TextView tv = makeTextView(text,gravity,color);
        content.addView(tv);
        return tv;
    }

    /**
     * Inflates the TextView with content as parent but without attaching it, so the layout
     * parameters in the XML are resolved as LinearLayout parameters. ScrollingMovementMethod lets
     * the text scroll inside whatever height that layout gives it.
     */
    public View addTextViewLimitHeight(String text,int gravity)
    {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.ui_scroll_textview,content,false);
        tv.setText(text);
        tv.setScrollContainer(true);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.addView(tv);
        return tv;
    }


    /**
     * Body text uses the ui_dialog_list size and 14px margins on all sides, with the colour taken
     * from textColor.
     */
    private TextView makeTextView(String msg,int gravity)
    {
        TextView tv = new TextView(mContext);
        tv.setText(msg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.of(R.dimen.ui_dialog_list));
        tv.setTextColor(textColor);
        tv.setGravity(gravity);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(14, 14, 14, 14);
        tv.setLayoutParams(ll);

        return tv;
    }

    /**
     * Same as the two-argument version except that the caller chooses the text colour.
     */
    private TextView makeTextView(String msg,int gravity,int color)
    {
        TextView tv = new TextView(mContext);
        tv.setText(msg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.of(R.dimen.ui_dialog_list));
        tv.setTextColor(color);
        tv.setGravity(gravity);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(14, 14, 14, 14);
        tv.setLayoutParams(ll);

        return tv;
    }

    public void setContent(String msg)
    {
        content.addView(makeTextView(msg,Gravity.CENTER));
    }

	public void setContent(String msg,int gravity)
	{
		content.addView(makeTextView(msg, gravity));
	}

    /**
     * The first view in the content column gets a 14px top margin and later ones 7px; with the 7px
     * bottom margin, two views added in a row are 7 + 7 = 14px apart.
     */
    public void addView(View t)
    {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int count = content.getChildCount();
        if (count <= 0)
            ll.setMargins(14, 14, 14, 7);
        else
            ll.setMargins(14, 7, 14, 7);

        addView(t, ll);
    }

    public void addView(View t, ViewGroup.LayoutParams layParams)
    {
        content.addView(t, layParams);
    }

    public void addCancelButton()
    {
        addCancelButton("取 消");
    }

    public void addCancelButton(String text)
    {
        addButton(text, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * Buttons added this way share the row horizontally in equal widths.
     */
    public void addButton(String label, View.OnClickListener listener)
    {
        addButton(label, listener, 0);
    }

    /**
     * Any non-zero orientation stacks buttons vertically at full width; zero keeps them side by
     * side. Once the row has been made vertical, it stays that way until reset.
     */
    public void addButton(String label, View.OnClickListener listener, int orientation)
    {
        int width = 0;
        if (orientation != 0)
        {
            button.setOrientation(LinearLayout.VERTICAL);
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // For the horizontal case the width is 0, so the weights set below decide each button's
        // share.
        LinearLayout.LayoutParams bParams =
                new LinearLayout.LayoutParams(width, buttonHeight);
        bParams.rightMargin = 14;
        bParams.leftMargin = 14;
        bParams.bottomMargin = 10;
        Button btn = new Button(mContext);
        btn.setLayoutParams(bParams);
        btn.setPadding(0, 10, 0, 10);
        btn.setBackgroundResource(R.drawable.dialog_btn_bg);
        btn.setText(label);
        btn.setTextColor(textColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.of(R.dimen.ui_dialog));
        btn.setOnClickListener(listener);

        button.addView(btn);
        // Each call sets weight 1 on every button, so with three buttons each gets one third of
        // the row width.
        if (orientation == 0)
        {
            int count = button.getChildCount();
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) button.getLayoutParams();
            ll.weight = count;
            for (int i = 0; i < count; i++)
            {
                ll = (LinearLayout.LayoutParams) button.getChildAt(i).getLayoutParams();
                ll.weight = 1;
            }
        }
    }

    /**
     * Turns an item into display text; it also receives the TextView, so it can style the view
     * before the returned string is set.
     */
    public static interface Strategy<T>
    {
        String process(View view,T item);
    }

    public <T> View addTextView(T text, Strategy<T> strategy, int gravity)
    {
        // The view is created with null text and then filled with the Strategy result, after the
        // Strategy has had the chance to change it.
        TextView tv = makeTextView(null,gravity);
        tv.setText(strategy.process(tv,text));
        content.addView(tv);
        return tv;
    }

    /**
     * Click handler that stores the index of its row, so each menu row reports its own position
     * instead of reading a shared counter.
     */
    private static class LineClicked implements View.OnClickListener
    {
        private int index;
        private OnSelectedListener listener;

        LineClicked(int index,OnSelectedListener listener)
        {
            this.index = index;
            this.listener = listener;
        }

        @Override
        public void onClick(View v)
        {
            listener.onSelected(index,v);
        }
    }

    /**
     * The item must already carry MarginLayoutParams, which makeTextView provides. Its side
     * margins become borderWidth and its top and bottom margins 0, so neighbouring rows touch and
     * the dividers sit between them.
     */
    private void decorateTextViewItem(View item,int i,OnSelectedListener listener)
    {
        item.setPadding(14,16,14,16);
        ((ViewGroup.MarginLayoutParams)item.getLayoutParams()).setMargins(borderWidth,0,borderWidth,0);
        item.setOnClickListener(new LineClicked(i,listener));
        item.setBackgroundResource(R.drawable.list_selector_one);
    }

    // Indexes of menu items to hide in select()
    private HashSet<Integer> removedIndex;
    /**
     * Index sets add up across calls, and reset does not clear them. Only the String[] select
     * methods read them, not list when it shows a ListView, and not the generic select methods.
     */
    public void removeIndex(int... indexs)
    {
        for (int index : indexs)
        {
            if (removedIndex == null)
                removedIndex = new HashSet<Integer>();
            removedIndex.add(index);
        }
    }

    public void select(String[] menus,OnSelectedListener listener)
    {
        select(menus, listener, true);
    }

    /**
     * For each menu item, adds a left-aligned row and a 1px divider, with no divider after the
     * last row. A hidden row that is not the last one also gets no divider. Example with three
     * menus and hidden index 1: row0, divider, row1 gone, row2. With hidden index 2 instead, the
     * divider after row1 stays. A 5px gap is added at the end when appendGap is true.
     */
    public void select(String[] menus,OnSelectedListener listener,boolean appendGap)
    {
        for (int i = 0; i < menus.length; i++)
        {
            View item = addTextView(menus[i], Gravity.LEFT);
            decorateTextViewItem(item,i,listener);

            if (i != menus.length - 1)
            {
                if (removedIndex != null && removedIndex.contains(i))
                {
                    item.setVisibility(View.GONE);
                }
                else
                    addDividingLine(1, gapColor);
            }
            else
            {
                if (removedIndex != null && removedIndex.contains(i))
                {
                    item.setVisibility(View.GONE);
                }
            }
        }

        if (appendGap)
            addDividingLine(5);
    }

    /**
     * Fewer than five menus become plain rows through select. Five or more go into an inflated
     * ListView whose height is fixed by dialogmenu_max_height, so long lists scroll, and appendGap
     * is not used in that case.
     */
    public void list(String[] menus,final OnSelectedListener listener,boolean appendGap)
    {
        if (menus.length < 5)
        {
            select(menus, listener, appendGap);
        }
        else
        {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.ui_dialogmenu,null);
            ListView listView = (ListView) contentView.findViewById(R.id.list);

            final int border = mContext.getResources().getDimensionPixelSize(R.dimen.listview_divider_height);
            final int height = mContext.getResources().getDimensionPixelSize(R.dimen.dialogmenu_max_height);
            final int width = mContext.getResources().getDimensionPixelSize(R.dimen.dialogmenu_max_width);

            // The ListView's own layout parameters from the inflated XML are changed in place,
            // giving it a fixed height and border-sized margins on the left, right and bottom.
            listView.getLayoutParams().height = height;
            ((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).leftMargin = border;
            ((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).bottomMargin = border;
            ((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).rightMargin = border;

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
              mContext, R.layout.ui_onlyone_textview, menus)
            {
                // Rows are styled every time getView runs, because a recycled convertView may come
                // back with parameters that were changed; each row's width is forced to
                // dialogmenu_max_width.
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View view = super.getView(position, convertView, parent);
                    view.getLayoutParams().width = width;
                    ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.of(R.dimen.ui_dialog_list));
                    ((TextView)view).setTextColor(UIDialog.textColor);
                    ((TextView)view).setGravity(Gravity.LEFT);
                    view.setPadding(20,16,14,16);
                    view.setBackgroundResource(R.drawable.list_selector_one);
                    return view;
                }
            };

            listView.setDividerHeight(1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reports the adapter position, which matches the index in menus.
                    listener.onSelected(position, view);
                }
            });
            content.addView(contentView);
        }
    }

    /**
     * Works like the String[] select, but the Strategy supplies the text, hidden indexes are
     * ignored, and the closing 5px gap is always added.
     */
    public <T> void select(Collection<T> menus,Strategy<T> strategy, OnSelectedListener listener)
    {
        int i = 0;
        for (T t : menus)
        {
            View item = addTextView(t, strategy, Gravity.LEFT);
            decorateTextViewItem(item, i, listener);

            if (i != menus.size() - 1)
                addDividingLine(1, gapColor);

            i++;
        }

        addDividingLine(5);
    }

    /**
     * Array version of the Collection overload above, with the same divider and closing-gap rules.
     */
    public <T> void select(T[] menus,Strategy<T> strategy,OnSelectedListener listener)
    {
        int i = 0;
        for (T t : menus)
        {
            View item = addTextView(t, strategy, Gravity.LEFT);
            decorateTextViewItem(item, i, listener);

            if (i != menus.length - 1)
                addDividingLine(1, gapColor);

            i++;
        }

        addDividingLine(5);
    }

    public void addDividingLine()
    {
        addDividingLine(1, gapColor);
    }

    /**
     * A colour of 0 creates a gap with no background, so it shows as empty space. The gap's
     * AbsListView parameters are replaced by LinearLayout parameters when it is added to the
     * content column.
     */
    public void addDividingLine(int width,int height,int color)
    {
        View gap;
        if (color == 0)
            gap = makeGap(mContext,height);
        else
            gap = makeGap(mContext,height,color);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
        addView(gap, ll);
    }

    /**
     * A colour of -1 means no background is set, since the three-argument version paints only
     * colours other than -1.
     */
    public static View makeGap(Context context,int height)
    {
        return makeGap(context,height,-1);
    }

    public static View makeGap(Context context,int height,int color)
    {
        View gap = new View(context);
        gap.setClickable(false);
        gap.setFocusable(false);
        gap.setFocusableInTouchMode(false);
        gap.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height));

        if (color != -1)
            gap.setBackgroundColor(color);

        return gap;
    }

    /**
     * A width of -1 equals MATCH_PARENT, so the line spans the full content width.
     */
    public void addDividingLine(int height,int color)
    {
        addDividingLine(-1, height, color);
    }

    /**
     * Passes colour 0, so this adds a transparent spacer of the given height instead of a visible
     * line.
     */
    public void addDividingLine(int height)
    {
        addDividingLine(-1, height, 0);
    }

    public static final  class Dimens
    {
        /**
         * Resolves the dimension through the resources held by MyApplication.share rather than
         * through a dialog context, and returns it in whole pixels.
         */
        public static int of(int resId)
        {
            return MyApplication.share.getResources().getDimensionPixelSize(resId);
        }
    }
}
