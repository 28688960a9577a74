/*
 * Holds a shop's URL, description, cover and employee, with id and name stored through
 * BaseObject's setId and setName. getInstance lazily creates one shared object and is synchronized
 * so that concurrent first calls create only one. clear nulls every field, id and name included,
 * so that shared object can be reused.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;

public class ShopData extends BaseObject implements Serializable{

	private static ShopData INSTANCE;

	public ShopData() {
	}

	public static synchronized ShopData getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ShopData();
		}
		return INSTANCE;
	}
	
	
	public ShopData(String id, String name, String shop_url, String shop_desc,
			String shop_cover, String employee) {
		super();
		setId(id);
		setName(name);
		this.shop_url = shop_url;
		this.shop_desc = shop_desc;
		this.shop_cover = shop_cover;
		this.employee = employee;
	}

	public String shop_url;
	public String shop_desc;
	public String shop_cover;
	public String employee;
	
	
	public void clear() {
		setId(null);
		setName(null);
		shop_url = null;
		shop_desc = null;
		shop_cover = null;
		employee = null;
	}
	
	@Override
	public String toString() {
		// The output covers only the four shop fields and leaves out id and name.
		return "ShopData [shop_url=" + shop_url + ", shop_desc=" + shop_desc
				+ ", shop_cover=" + shop_cover + ", employee=" + employee + "]";
	}
	
	
	
	
}
