/*
 * Horizontal, scrollable row of tab titles in which the selected tab is marked by coloring its
 * indicator line. init(String...) stores the titles and builds the nodes, and the first onLayout
 * sets cellWidth to the view width divided by itemsCountOneScreenInMonoSpaceMode and builds them
 * again. In equal-width mode nothing is built until cellWidth is known. Clicking a node calls
 * changeTab, which notifies the listener with the old and new index and then restyles every node.
 * changeTabNoCallback restyles without notifying and scrolls the chosen tab into view.
 */
package com.valleren.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.R;

import java.util.ArrayList;

/**
 * 本线性选择器可以通用。其支持两种模式。
 * 
 * 方法：
 * 
 * 1.初始化的时候：init方法，和 setStrategyWrapContent 或 setItemsCountOneScreenInMonoSpaceMode
 * 
 * 2.根据 setStrategyWrapContent(boolean strategyWrapContent) 方法：改变策略，拉伸（true 默认）与等分（false）策略。
 * 
 * 3.等分策略需要设置等分的数量 ，默认是4个。可配置。
 * 
 * 4.等分策略下，内容宽度少于等分宽度时使用等分宽度，否则使用内容宽度。
 * 
 */
public class CusLinearSelector extends RelativeLayout {
	/**
	 * 默认选中位置
	 */
	public static final int INDEX_DEFAULT = 0;

	private static final int NUMBER_IN_SCREEN_DEFAULT = 4;

	private String[] titleList;

	private Context context;

	private OnChangeTabListener listener;

	private LinearLayout container;// 当前节点的容器

	private HorizontalScrollView scrollView;// 整体可滚动

	private ArrayList<SelectorNode> nodeList = new ArrayList<CusLinearSelector.SelectorNode>();

	/**
	 * 在 itemsCountOneScreenInMonoSpaceMode 模式中，单个item的宽度
	 */
	private int cellWidth = 0;

	/**
	 * 在 等分 模式时，一个屏幕内应该有多少个items 一个屏幕里面有多少个item，决定了每个按钮的单元宽度。
	 */
	private int itemsCountOneScreenInMonoSpaceMode = NUMBER_IN_SCREEN_DEFAULT;

	/**
	 * 策略，是否是 等分，默认是 不等分，宽度撑满策略。<br/>
	 * true: 不等分，宽度撑满策略。<br/>
	 * false: 等分策略<br/>
	 */
	protected boolean strategyWrapContent = true;

	/**
	 * 用于判断是否已经回调过了onLayout方法。
	 */
	private boolean isOnLayoutCalled = false;

	/**
	 * 当前正在显示的item的索引。默认0
	 */
	private int currentIndex = INDEX_DEFAULT;

	/**
	 * 设置 策略，是否是 拉伸， 默认是 拉伸策略。 true：拉伸策略，按内容宽度显示。 false：等分
	 * 
	 * @param strategyWrapContent
	 */
	public void setStrategyWrapContent(boolean strategyWrapContent) {
		this.strategyWrapContent = strategyWrapContent;
	}

	/**
	 * 设置等分模式下，一个屏幕里面有多少个小格子。 请在strategy=false 下使用 默认是4。
	 * 
	 * @param itemsCountOneScreenInMonoSpaceMode
	 */
	public void setItemsCountOneScreenInMonoSpaceMode(int itemsCountOneScreenInMonoSpaceMode) {
		// Read only in the first onLayout, where it divides the width, so it must be positive and
		// be set before that layout.
		this.itemsCountOneScreenInMonoSpaceMode = itemsCountOneScreenInMonoSpaceMode;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public CusLinearSelector(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CusLinearSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public CusLinearSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		// Inflates the selector layout into this view; it must contain the container and
		// scroll_parent ids looked up next.
		LayoutInflater.from(context).inflate(R.layout.layout_cus_linear_selector, this);
		container = (LinearLayout) findViewById(R.id.container);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_parent);
	}

	/**
	 * May be called again with new titles. currentIndex is kept, so the same position stays
	 * selected. In equal-width mode before the first layout, nothing is built yet.
	 */
	public void init(String... titleList) {
		this.titleList = titleList;
		buildNodes();
	}

	/**
	 * Passing the current index does nothing, not even the callback. The listener receives the old
	 * index before currentIndex changes. The index is not range-checked, and one past the nodes
	 * leaves none selected.
	 */
	public void changeTab(int index) {
		if (index != currentIndex) {
			if (listener != null) {
				listener.changeTab(currentIndex, index);
			}
			currentIndex = index;
			SelectorNode node;
			for (int indexNode = 0; indexNode < nodeList.size(); indexNode++) {
				node = nodeList.get(indexNode);
				node.changeStatus(indexNode == index);
			}
		}
	}

	/**
	 * 静默切换，不触发任何回调，并在需要时滚动使选中的Tab可见。
	 * 
	 * @param index
	 */
	public void changeTabNoCallback(int index) {
		if (index != currentIndex) {
			currentIndex = index;
			SelectorNode node;
			for (int indexNode = 0; indexNode < nodeList.size(); indexNode++) {
				node = nodeList.get(indexNode);
				node.changeStatus(indexNode == index);
			}
			checkTabNeedMove(currentIndex);
		}

	}

	/**
	 * 检查选中的Tab是否在屏幕内显示不全，或没有显示
	 * 
	 * @param index
	 *            被选择的UI索引
	 */
	private void checkTabNeedMove(int index) {
		// Container child positions match title positions, because both build methods add the
		// nodes in title order.
		View view = container.getChildAt(index);
		if (view == null) {
			return;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		int left = location[0];// View 左边在屏幕的位置
		int right = location[0] + view.getWidth();// View 右边在屏幕的位置

		// Uses a 20 px margin and scrolls by the tab's own width. Example: a tab spanning 700..820
		// in an 800-wide selector gives 820 >= 780, so it scrolls 120 to the right.
		if (left < 20) {
			// 说明需要左移 移动 -(右边-左边)
			scrollView.scrollBy(-(right - left), 0);
		}

		if (right >= getWidth() - 20) {
			// 说明需要右移 移动 右边-左边
			scrollView.scrollBy((right - left), 0);
		}
	}

	public void setOnChangeTabListener(OnChangeTabListener l) {
		this.listener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once. Example: a width of 1080 with the default 4 gives a cellWidth of 270, and the
		// nodes are rebuilt even if init already built them.
		if (isOnLayoutCalled == false) {
			isOnLayoutCalled = true;
			int sliceParentWidth = r - l;
			cellWidth = sliceParentWidth / itemsCountOneScreenInMonoSpaceMode;
			buildNodes();
		}
	}

	private void buildNodes() {
		if (strategyWrapContent) {
			buildWrapContentNodes();
		} else {
			buildMonospaceNodes();
		}
	}

	/**
	 * 不等分，宽度撑满策略。
	 */
	private void buildWrapContentNodes() {
		// With no titles set, the existing nodes are left as they are.
		if (titleList != null) {
			// A rebuild discards the old nodes and marks the current index as selected.
			nodeList.clear();
			container.removeAllViews();
			SelectorNode node;
			for (int index = 0; index < titleList.length; index++) {
				node = new SelectorNode(context);
				node.setupNode(titleList[index], index, index == currentIndex);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				node.setLayoutParams(params);
				nodeList.add(node);
				container.addView(node);
			}
		}
	}

	/**
	 * 等分策略。
	 */
	private void buildMonospaceNodes() {
		if (titleList != null && cellWidth != 0) {
			nodeList.clear();
			container.removeAllViews();
			SelectorNode node;
			for (int index = 0; index < titleList.length; index++) {
				node = new SelectorNode(context);
				node.setupNode(titleList[index], index, index == currentIndex);
				// 先测量节点自身需要的宽度
				node.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
				// 计算不等，取大者。
				int finalWidth = 0;
				// Each node gets the larger of its title width and the cell width. With cellWidth
				// 270, a title needing 320 gets 320, and one needing 150 gets 270.
				finalWidth = Math.max(node.getMeasuredWidth(), cellWidth);
				LayoutParams params = new LayoutParams(finalWidth, LayoutParams.MATCH_PARENT);
				node.setLayoutParams(params);

				nodeList.add(node);
				container.addView(node);
			}
		}
	}

	/**
	 * 单个选择单元
	 */
	private class SelectorNode extends RelativeLayout {
		private TextView title;
		private View indexLine;
		private boolean isSelected;
		private int index;

		public SelectorNode(Context context) {
			super(context);
			init();
		}

		private void init() {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_cus_linear_selector_node, this);
			title = (TextView) view.findViewById(R.id.title);
			indexLine = view.findViewById(R.id.index);
			setOnClickEvents();
		}

		private void setOnClickEvents() {
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the index stored by setupNode, so a click selects this node's own
					// position.
					CusLinearSelector.this.changeTab(index);
				}
			});
		}

		private void setupNode(String title, int index, boolean isSelected) {
			this.title.setText(title);
			this.index = index;
			changeStatus(isSelected);
		}

		private void changeStatus(boolean isSelected) {
			this.isSelected = isSelected;
			if (isSelected) {
				// Opaque green marks the selected node; 0 makes the line transparent.
				indexLine.setBackgroundColor(0xff23ce78);
			} else {
				indexLine.setBackgroundColor(0);
			}
		};

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public interface OnChangeTabListener {
		/**
		 * 切换Tab时的回调。
		 * 
		 * @param oldIndex
		 * @param newIndex
		 */
		public void changeTab(int oldIndex, int newIndex);
	}
}
