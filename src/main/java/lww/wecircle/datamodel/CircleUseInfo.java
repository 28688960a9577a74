package lww.wecircle.datamodel;

/**
 * Plain data holder for one circle app entry.
 */
public class CircleUseInfo
{
	public String id;
	public String name;//应用名称
	public String pic;//图标
	public int state;//状态
	public String is_new;//是否新应用 1新  0以前
	public String can_set;//是不是必须显示的应用 1必须显示 0表示可选 
	public String app_name;	
	public long add_time;
	public String app_desc;
	public String url;
}
