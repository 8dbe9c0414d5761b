/*
 * Builds a custom dialog whose single vertical container holds a title row, a one-pixel rule, a
 * content column and a button row; the constructor creates them and onCreate installs the
 * container as the window content. Callers fill the rows through setTitle, the
 * addTextView/setContent/addView family, the select and list pickers, addDividingLine and
 * addButton, each of which appends views, while reset empties all three rows so the dialog can be
 * refilled. Pickers report taps through OnSelectedListener with the item's index, and removeIndex
 * marks string items that select should hide. Text sizes come from Dimens, which reads pixel
 * dimensions from the application's resources.
 */
package com.zk.ydbsforhn.ui;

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
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.util.MyApplication;

import java.util.Collection;
import java.util.HashSet;

public class UIDialog extends Dialog {

	/**
	 * Row at the top of the container; each setTitle call appends another TextView here until
	 * reset clears it.
	 */
	private LinearLayout title;

	/**
	 * Vertical column that receives every text item, custom view, picker row and dividing line.
	 */
	private LinearLayout content;

	/**
	 * Row of buttons; it starts horizontal, addButton in vertical mode switches it to vertical,
	 * and only reset switches it back.
	 */
	private LinearLayout button;

	private LinearLayout container;

	private Context mContext;

	/**
	 * Shared by content text, list rows and buttons so they all match.
	 */
	public static final int textColor = 0xFF404040;

	/**
	 * Pixel sizes are read once here, so later resource changes do not affect an existing dialog.
	 */
	private final int buttonHeight;

	private final int borderWidth;

	/**
	 * Stays null until removeIndex is first called; reset does not clear it, so hidden indexes
	 * carry over to later select calls.
	 */
	private HashSet<Integer> removedIndex;

	/**
	 * Same colour resource as the rule under the title, so item separators match it.
	 */
	private final int gapColor;

	public UIDialog(final Context context) {
		super(context);
		// Each UIDialog keeps its own context, and views it creates later use that context.
		mContext = context;
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			title = new LinearLayout(context);
			title.setLayoutParams(params);
		}
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setLayoutParams(params);
		}
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			button = new LinearLayout(context);
			button.setLayoutParams(params);

		}
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 20px side margins keep the background drawable inset from the window edges.
			params.rightMargin = params.leftMargin = 20;
			container = new LinearLayout(context);
			container.setBackgroundResource(R.drawable.dialog_bg);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(params);
		}
		{
			View view = new View(context);
			view.setBackgroundColor(context.getResources().getColor(R.color.jyt_base_color));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			// The order of these addView calls fixes the on-screen order: title, rule, content,
			// then the button row added below.
			container.addView(title);
			container.addView(view);
			container.addView(content);
		}
		container.addView(button);
		buttonHeight = context.getResources().getDimensionPixelSize(
				R.dimen.button_height);
		borderWidth = context.getResources().getDimensionPixelSize(
				R.dimen.border_width);
		gapColor = context.getResources().getColor(R.color.jyt_base_color);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.R.color.transparent));
		this.setContentView(container);
	}

	public void setTitle(final String text) {
		setTitle(text, Gravity.CENTER);
	}

	/**
	 * Text size is in pixels from Dimens; any gravity other than CENTER also gets 14px side
	 * padding so the text does not touch the edges.
	 */
	public void setTitle(final String text, final int gravity) {
		TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Dimens.of(R.dimen.ui_dialog));
		view.setTextColor(Color.BLACK);
		view.setGravity(gravity);
		{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 15;
			params.topMargin = 15;
			view.setLayoutParams(params);
		}
		if (gravity != Gravity.CENTER) {
			view.setPadding(14, 0, 14, 0);
		}
		title.addView(view);
	}

	/**
	 * Clears views only; removedIndex and the dialog's listeners from earlier picks remain
	 * untouched.
	 */
	public void reset() {
		title.removeAllViews();
		content.removeAllViews();
		button.removeAllViews();
		button.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addTextView(String text) {
		addTextView(text, Gravity.CENTER);
	}

	public View addTextView(String text, int gravity) {
		final TextView view = makeTextView(text, gravity);
		content.addView(view);
		return view;
	}
	public View addTextView(String text, int gravity,int color) {
		final TextView view = makeTextView(text, gravity,color);
		content.addView(view);
		return view;
	}
	/**
	 * Inflated with content as parent only to get matching layout params, then attached
	 * explicitly; the movement method lets long text scroll inside the view.
	 */
	public View addTextViewLimitHeight(String text, int hegith) {
		final TextView view = (TextView) LayoutInflater.from(mContext)
				.inflate(R.layout.ui_scroll_textview, content, false);
		view.setText(text);
		view.setScrollContainer(true);
		view.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.addView(view);
		return view;
	}

	/**
	 * Gives body text a 14px margin on every side; select later replaces those margins through
	 * decorateTextViewItem.
	 */
	private TextView makeTextView(final String text, final int gravity) {
		final TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Dimens.of(R.dimen.ui_dialog_list));
		view.setTextColor(textColor);
		view.setGravity(gravity);
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(14, 14, 14, 14);
			view.setLayoutParams(params);
		}
		return view;
	}
	private TextView makeTextView(final String text, final int gravity,final int color) {
		final TextView view = new TextView(mContext);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Dimens.of(R.dimen.ui_dialog_list));
		view.setTextColor(color);
		view.setGravity(gravity);
		{
			final LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(14, 14, 14, 14);
			view.setLayoutParams(params);
		}
		return view;
	}

	public void setContent(String text) {
		content.addView(makeTextView(text, Gravity.CENTER));
	}

	public void setContent(String text, int gravity) {
		content.addView(makeTextView(text, gravity));
	}

	/**
	 * Spacing depends on position: the first child gets 14px top and 7px bottom, later ones 7px
	 * each, so two adjacent views are 14px apart like the outer edge.
	 */
	public void addView(View view) {
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (content.getChildCount() > 0) {
			params.setMargins(14, 7, 14, 7);
		} else {
			params.setMargins(14, 14, 14, 7);
		}
		addView(view, params);
	}

	public void addView(View view, ViewGroup.LayoutParams layoutParams) {
		content.addView(view, layoutParams);
	}

	public void addCancelButton() {
		addCancelButton("\u53d6 \u6d88");
	}
	/**
	 * Clicking the button only dismisses the dialog; no listener of the caller runs.
	 */
	public void addCancelButton(String txt) {
		addButton(txt, new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});
	}

	public void addButton(final String text, final View.OnClickListener listener) {
		addButton(text, listener, LinearLayout.HORIZONTAL);
	}

	/**
	 * Horizontal mode gives each button width 0 so weights decide widths; any other mode turns the
	 * whole row vertical and makes the button full width.
	 */
	public void addButton(final String text, final View.OnClickListener listener,
			final int mode) {
		{
			final LayoutParams params;
			if (mode == LinearLayout.HORIZONTAL) {
				params = new LayoutParams(0,
						buttonHeight);
			} else {
				button.setOrientation(LinearLayout.VERTICAL);
				params = new LayoutParams(LayoutParams.MATCH_PARENT,
						buttonHeight);
			}
			params.rightMargin = 14;
			params.leftMargin = 14;
			params.bottomMargin = 10;
			final Button button = new Button(mContext);
			button.setLayoutParams(params);
			button.setPadding(0, 10, 0, 10);
			button.setBackgroundResource(R.drawable.dialog_btn_bg);
			button.setText(text);
			button.setTextColor(textColor);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					Dimens.of(R.dimen.ui_dialog));
			button.setOnClickListener(listener);
			this.button.addView(button);
		}
		if (mode == LinearLayout.HORIZONTAL) { // 如果水平排布按钮，则需要分配按钮所占宽度（平均分配）
			// Example: after a third horizontal button, all three children have weight 1 and width
			// 0, so each takes a third of the row, and the row's own weight becomes 3.
			final int count = this.button.getChildCount();
			((LayoutParams) this.button.getLayoutParams()).weight = count;
			for (int i = 0; i < count; ++i) {
				((LayoutParams) this.button.getChildAt(i).getLayoutParams()).weight = 1;
			}
		}
	}

	/**
	 * 增加文本视图
	 * 
	 * @param item
	 *            每项item的值
	 * @param strategy
	 *            如何构建文本的策略
	 * @param gravity
	 * @return
	 */
	public <T> View addTextView(T item, Strategy<T> strategy, int gravity) {
		// The view is made before the text exists so the strategy can style it while producing the
		// string.
		final TextView textView = makeTextView(null, gravity);
		textView.setText(strategy.process(textView, item));
		content.addView(textView);
		return textView;
	}

	/**
	 * Works only on views whose layout params are margin params, which makeTextView guarantees;
	 * the side margins become borderWidth and the vertical margins 0 so rows and separators touch.
	 */
	private void decorateTextViewItem(View view, int index,
			OnSelectedListener listener) {
		view.setPadding(14, 16, 14, 16);
		((MarginLayoutParams) view.getLayoutParams()).setMargins(borderWidth,
				0, borderWidth, 0);
		view.setOnClickListener(new LineClicked(index, listener));
		view.setBackgroundResource(R.drawable.list_selector_one);
	}

	/**
	 * 隐藏指定序号的item
	 * 
	 * @param index
	 */
	public void removeIndex(final int... index) {
		// Indexes refer to positions in the array later given to select(String[], ...); duplicates
		// collapse in the set.
		for (final int j : index) {
			if (removedIndex == null) {
				removedIndex = new HashSet<Integer>();
			}
			removedIndex.add(j);
		}
	}

	public void select(String[] items, final OnSelectedListener listener) {
		select(items, listener, true);
	}

	/**
	 * 逐项显示选项列表
	 * 
	 * @param items
	 * @param listener
	 * @param split
	 *            是否在选项下方显示分隔线
	 */
	public void select(String[] items, final OnSelectedListener listener,
			boolean split) {
		// Every item is still created and wired to its index even when hidden, so listener indexes
		// always match the array positions.
		for (int i = 0; i < items.length; ++i) {
			View view = addTextView(items[i], Gravity.LEFT);
			decorateTextViewItem(view, i, listener);
			if (i != items.length - 1) {
				// Example: three items with index 1 removed yields item 0, a separator, a hidden
				// item 1 with no separator, then item 2.
				if (removedIndex == null || !removedIndex.contains(i)) {
					addDividingLine(1, gapColor);
				} else {
					view.setVisibility(View.GONE);
				}
			} else if (removedIndex != null && removedIndex.contains(i)) {
				view.setVisibility(View.GONE);
			}
		}
		if (split) {
			addDividingLine(5); // 显示底部通栏分隔线
		}
	}

	/**
	 * 逐项（item数小于5）或滚动（item数大于等于5）显示列表
	 * 
	 * @param items
	 * @param listener
	 * @param split
	 *            是否在选项下方显示分隔线（仅逐项显示时）
	 */
	public void list(String[] items, final OnSelectedListener listener,
			boolean split) {
		// Arrays of fewer than five items become individual rows; larger ones go into a ListView,
		// where removedIndex and split are not applied.
		if (items.length < 5) {
			select(items, listener, split);
		} else {
			final View root = LayoutInflater.from(mContext).inflate(
					R.layout.ui_dialogmenu, null);
			final ListView list = (ListView) root.findViewById(R.id.list);
			final int gap = mContext.getResources().getDimensionPixelSize(
					R.dimen.listview_divider_height);
			final int maxHeight = mContext.getResources()
					.getDimensionPixelSize(R.dimen.dialogmenu_max_height);
			final int width = mContext.getResources()
					.getDimensionPixelSize(R.dimen.dialogmenu_max_width);
			// The list gets a fixed maximum height, so long arrays scroll inside it rather than
			// growing the dialog.
			list.getLayoutParams().height = maxHeight;
			((MarginLayoutParams) list.getLayoutParams()).leftMargin = gap;
			((MarginLayoutParams) list.getLayoutParams()).bottomMargin = gap;
			((MarginLayoutParams) list.getLayoutParams()).rightMargin = gap;
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.ui_onlyone_textview, items) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// The adapter may hand back a recycled row, so every style property is set
					// again on each call.
					final View view = super.getView(position, convertView,
							parent);
					view.getLayoutParams().width = width;
					final TextView text = (TextView) view;
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Dimens.of(R.dimen.ui_dialog_list));
					text.setTextColor(textColor);
					text.setGravity(Gravity.LEFT);
					view.setPadding(20, 16, 14, 16);
					view.setBackgroundResource(R.drawable.list_selector_one);
					return view;
				}
			};
			list.setDividerHeight(1);
			list.setAdapter(adapter);
			// Reports the adapter position, which equals the index into items.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listener.onSelected(position, view);
				}
			});
			content.addView(root);
		}
	}

	/**
	 * Indexes follow the collection's iteration order; unlike the string version there is no
	 * hiding, and the 5px bottom gap is always added.
	 */
	public <T> void select(Collection<T> items, Strategy<T> strategy,
			final OnSelectedListener listener) {
		int i = 0;
		for (T t : items) {
			decorateTextViewItem(addTextView(t, strategy, Gravity.LEFT), i,
					listener);
			if (i != items.size() - 1) {
				addDividingLine(1, gapColor);
			}
			++i;
		}
		addDividingLine(5); // 显示底部通栏分隔线
	}

	public <T> void select(T[] items, Strategy<T> strategy,
			final OnSelectedListener listener) {
		int i = 0;
		for (T t : items) {
			decorateTextViewItem(addTextView(t, strategy, Gravity.LEFT), i,
					listener);
			if (i != items.length - 1) {
				addDividingLine(1, gapColor);
			}
			++i;
		}
		addDividingLine(5); // 显示底部通栏分隔线
	}

	/**
	 * 水平分隔线，长度 FILL_PARENT，高度 1px
	 */
	public void addDividingLine() {
		addDividingLine(1, gapColor);
	}

	public void addDividingLine(int width, int height, int color) {
		// A colour of 0 means "leave uncoloured", so the gap gets no background; content.addView
		// then replaces the gap's own layout params with these.
		final View view = color == 0 ? makeGap(mContext, height) : makeGap(
				mContext, height, color);
		final LayoutParams params = new LayoutParams(width, height);
		addView(view, params);
	}

	public static View makeGap(final Context context, int hegiht) {
		return makeGap(context, hegiht, -1);
	}

	/**
	 * The gap can't be clicked or focused, so it never takes a tap meant for the items beside it.
	 */
	public static View makeGap(final Context context, int height, int color) {
		final View line = new View(context);
		line.setClickable(false);
		line.setFocusable(false);
		line.setFocusableInTouchMode(false);
		final ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		line.setLayoutParams(params);
		// -1 is the sentinel for no background; note that opaque white is also -1, so white cannot
		// be applied here.
		if (color != -1) {
			line.setBackgroundColor(color);
		}
		return line;
	}

	/**
	 * 水平分隔线，长度 FILL_PARENT，高度自定义
	 */
	public void addDividingLine(int height, int color) {
		addDividingLine(LayoutParams.MATCH_PARENT, height, color);
	}

	public void addDividingLine(int sizeOfPixel) {
		addDividingLine(LayoutParams.MATCH_PARENT, sizeOfPixel, 0);
	}

	/**
	 * Turns an item into its display text; it may also adjust the view it receives.
	 */
	public interface Strategy<T> {
		public String process(View view, T t);
	}

	/**
	 * Holds the row index fixed at creation, so each row reports its own position.
	 */
	private static class LineClicked implements View.OnClickListener {

		private int index;

		private OnSelectedListener listener;

		LineClicked(int i, OnSelectedListener l) {
			this.index = i;
			this.listener = l;
		}

		@Override
		public void onClick(final View v) {
			this.listener.onSelected(this.index, v);
		}
	}

	public static final class Dimens {
		/**
		 * Reads from the application's resources rather than the dialog's context, returning whole
		 * pixels for use with COMPLEX_UNIT_PX.
		 */
		public static int of(int resId) {
			return MyApplication.share.getResources()
					.getDimensionPixelSize(resId);
		}
	}
}
