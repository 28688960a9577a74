/*
 * Builds one row of the write-news menu from an inflated item layout holding a name label, an
 * index label, a select icon, a selected flag and a NewsType. setItemClickListener stores the menu
 * object as the row view's tag so the click handler can get back to it. setSelected restyles the
 * labels by the flag, and equals compares menus by their name text alone. The nested NewsType enum
 * pairs each type code with a display string read from app resources.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;

/**
 * 
 * 类别名称：	WriteNewsMenu
 * 描述：		写新鲜事菜单
 */
public class WriteNewsMenu {

	private View itemView;
	private TextView nameView;
	private TextView indexView;
	private ImageView selectIcon;
	private boolean selected = false;
	private Context context;
	private NewsType newsType;
	
	public WriteNewsMenu(Context context){
		this.context = context;
		itemView = LayoutInflater.from(context).inflate(R.layout.write_news_menu_item, null);  
		nameView =(TextView)itemView.findViewById(R.id.menu_name);
		indexView =(TextView)itemView.findViewById(R.id.menu_index);
		selectIcon = (ImageView)itemView.findViewById(R.id.select_iv);
	}
	
	public View getView(){
		return itemView;
	}

	public void setItemClickListener(android.view.View.OnClickListener listener){  
        itemView.setOnClickListener(listener);  
        // With the tag set, the listener's View argument leads back to this menu through getTag.
        itemView.setTag(this);
    }  
	
	public void setName(String name){
		nameView.setText(name);
	}
	
	public void setNewsType(NewsType type){
		this.newsType = type;
	}
	
	/**
	 * 设置是否选中
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected){
		this.selected = isSelected;

		nameView.setTextColor(selected  ? context.getResources().getColor(R.color.color_3b5889) : context.getResources().getColor(R.color.Black));
		// The select icon is hidden in both states; selection shows only through colors and
		// backgrounds.
		selectIcon.setVisibility(View.GONE);
		indexView.setBackgroundResource(selected  ? R.drawable.write_news_type_tag_oval : R.drawable.write_news_type_tag2_oval);

		indexView.setTextColor(selected ? Color.parseColor("#34a0fb") : context.getResources().getColor(R.color.white));
		nameView.setBackgroundColor(selected ? Color.parseColor("#34a0fb") : context.getResources().getColor(R.color.white));
		// This last setTextColor decides the name color: white on a #34a0fb background when
		// selected, #34a0fb on white otherwise.
		nameView.setTextColor(selected ? context.getResources().getColor(R.color.white) : Color.parseColor("#34a0fb"));
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public NewsType getNewsType(){
		return this.newsType;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o== null)
			return false;
		else
		return ((WriteNewsMenu)o).nameView.getText().toString().equals(this.nameView.getText().toString());
	}
	
	/****
	 *
	 * 描述：		新闻类型枚举类
	 */
	public enum NewsType{
		
		/**
		 * Names are read through App.getInstance() when the enum is first loaded, so the App
		 * instance must exist before NewsType is touched; codes 4 and 5 share the vote string.
		 */
		Normal_Type("1",  App.getInstance().getResources().getString(R.string.write_news)), //群新闻
		Notice_Type("2", App.getInstance().getResources().getString(R.string.write_notice)),//群公告
		Hongbao_Type("3",  App.getInstance().getResources().getString(R.string.hongbao_news)),//红包
		Vote_Type("4",  App.getInstance().getResources().getString(R.string.vote)), //投票
		Vote_Addcircle_Type("5",  App.getInstance().getResources().getString(R.string.vote)),
		Question_Type("6",  App.getInstance().getResources().getString(R.string.question_title)); //提问

		private String value; 
		private String name;
		
		NewsType(String _value,String name){
			this.value = _value;
			this.name = name;
		}
		
		public String getName(){
			// Re-reads the string on each call and stores it in the shared constant's field, so
			// the name follows the current resources rather than those at class load.
			if("1".equals(value)){
				name = App.getInstance().getResources().getString(R.string.write_news);
			}
			else if("2".equals(value)){
				name = App.getInstance().getResources().getString(R.string.write_notice);
			}
			else if("3".equals(value)){
				name = App.getInstance().getResources().getString(R.string.hongbao_news);
			}
			else if("4".equals(value)){
				name = App.getInstance().getResources().getString(R.string.vote);
			}
			else if("5".equals(value)){
				name = App.getInstance().getResources().getString(R.string.vote);
			}
			else if("6".equals(value)){
				name = App.getInstance().getResources().getString(R.string.question_title);
			}
			
			return name;
		}
		
		public String getValue(){
			return value;
		}
	}
}
