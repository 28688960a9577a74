/*
 * Shows contacts in a list with avatar, name, optional real name, phone number and an action
 * button whose label depends on the mode and the contact's state. setSearchText only switches
 * between normal display and search display; in search display the matched parts of the name and
 * number are highlighted using match data already held in each ContactData. setContacts swaps the
 * list and redraws, and findPositionByLetter finds where a letter's contacts begin. Mode 1 shows
 * real names, gender icons and an add button, and other modes show a recommend button.
 */
package elvoto.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.util.Comparator;
import java.util.List;

import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.PhoneData;
import lww.wecircle.utils.WquanImageLoader;
import lww.wecircle.view.ColorTextView;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	private int mode;
	private List<ContactData> contacts;
	/**
	 * True while a non-empty search text is set; getView uses it to choose between its search and
	 * normal branches.
	 */
	private boolean searching;

	private class ContactHolder {
		ImageView avatar;
		ColorTextView nickname;
		ColorTextView realName;
		ColorTextView phone;
		TextView addButton;
		View content;
	}

	public ContactAdapter(Context ctx, int mode, List<ContactData> contacts,
			View.OnClickListener clickListener) {
		this.context = ctx;
		this.clickListener = clickListener;
		this.mode = mode;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(this.context);
	}

	public ContactData getContact(int index) {
		return this.contacts.get(index);
	}

	public void setSearchText(String searchText) {
		if (searchText != null && searchText.length() > 0)
			this.searching = true;
		else
			this.searching = false;
	}

	public void setContacts(List<ContactData> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}
	@SuppressWarnings("rawtypes")
	class PhoneTimeComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByTime((PhoneData) arg0, (PhoneData) arg1);
		}

		public int compareByTime(PhoneData p1, PhoneData p2) {
			Integer v1 = p1.time > p2.time ? 1 : 0;
			Integer v2 = p1.time < p2.time ? 1 : 0;
			return v2.compareTo(v1);
		}
	}

	/**
	 * Returns the index of the first contact whose uppercased pinyin starts with the given
	 * character, or -1 if there is none; each pinyin needs at least one character, since charAt(0)
	 * is read.
	 */
	public int findPositionByLetter(int letter) {
		int size = this.getCount();
		for (int i = 0; i < size; i++) {
			if (this.contacts.get(i).pinyin.toUpperCase().charAt(0) == letter)
				return i;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return this.contacts == null ? 0 : this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final ContactHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_contact, null);
			viewHolder = new ContactHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.nickname = (ColorTextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.realName = (ColorTextView) convertView
					.findViewById(R.id.tv_real_name);
			viewHolder.phone = (ColorTextView) convertView
					.findViewById(R.id.tv_phone);
			viewHolder.addButton = (TextView) convertView
					.findViewById(R.id.tv_add);
			viewHolder.content = convertView.findViewById(R.id.ll_content);
			// Mode-dependent layout is applied only when a row is created, because the mode is
			// fixed at construction and recycled rows already carry it.
			if (mode == 1)
			{
				viewHolder.realName.setVisibility(View.VISIBLE);
				viewHolder.content.setBackgroundResource(R.drawable.bg_circle_item);
			}
			else
			{
				viewHolder.content.setBackgroundResource(R.drawable.bg_friend_item);
				viewHolder.realName.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ContactHolder) convertView.getTag();
		final ContactData cd = this.contacts.get(position);

		final PhoneData phoneData;
		if (this.searching)
			phoneData = cd.getSearchPhoneData();
		else
			phoneData = cd.getDefaultPhoneData();

		if (this.searching) {
			if (cd.matchPY != null) {
				try
				{
					// A match as long as the name highlights the whole name. Otherwise the match's
					// offset in PY is used as an offset into name, which assumes one PY character
					// per name character: PY "ZSF" with matchPY "SF" gives s = 1 and highlights
					// name characters 1 to 3.
					if(cd.matchPY.length()==cd.name.length())
					{
						viewHolder.nickname.setHighlightRange(cd.name, cd.name);
					}
					else
					{
						int s = cd.PY.indexOf(cd.matchPY);
						viewHolder.nickname.setHighlightRange(cd.name,
								cd.name.substring(s, s + cd.matchPY.length()));
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			} else {
				if (cd.isEngilshName)
					viewHolder.nickname.setHighlightText(cd.name,
							cd.matchPinyin);
				else
					viewHolder.nickname.setHighlightText(cd.name,
							cd.matchName != null ? cd.matchName : "");
			}
			viewHolder.phone.setHighlightText(phoneData.getDisplayPhone(),
					phoneData.getHighlightSearchPhone(cd.matchPhone));
		} else {
			String phone;
			PhoneData pd = null;
			// Shows cd.phone when it is set, otherwise the number of the first entry in phones,
			// otherwise null.
			if (cd.phones != null && cd.phones.size() > 0)
				pd = cd.phones.get(0);
			phone = cd.phone;
			if (phone == null && pd != null)
				phone = pd.getPhone();
			viewHolder.phone.setText(phone);
			viewHolder.nickname.setText(cd.name);

			viewHolder.realName.setText(cd.realName);
			// Embedded image bytes are decoded only when there is no avatar URL; 1 MiB (1,048,576
			// bytes) or more is decoded at half width and height to limit memory.
			if ((cd.avatar == null || cd.avatar.length() == 0)
					&& cd.headimg != null && cd.headimg.length > 0) {
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				if (cd.headimg.length >= (1 << 20))
					bfo.inSampleSize = 2;
				viewHolder.avatar.setImageBitmap(BitmapFactory
						.decodeByteArray(cd.headimg, 0, cd.headimg.length, bfo));
			}
		}
		// A non-empty avatar URL is loaded in both the search and normal branches, with the
		// default user image as placeholder.
		String url=cd.avatar;
		if(url!=null && url.length()>0)
   		WquanImageLoader.getInstance().displayImage(viewHolder.avatar, url, R.drawable.user60_60, true,null);

		viewHolder.addButton.setOnClickListener(clickListener);
		// The contact travels on the button's tag so the shared click listener knows which row was
		// pressed.
		viewHolder.addButton.setTag(cd);
		if (mode == 1)
		{
			viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, "1".equals(cd.sex)?R.drawable.hot_male:R.drawable.hot_female, 0);
			// Tag 2 turns the button into a disabled plain waiting-for-confirm label; any other
			// value restores the enabled add button.
			if(cd.tag==2)
			{
				viewHolder.addButton.setText(context.getString(R.string.wait_for_confirm));
				viewHolder.addButton.setTextColor(context.getResources().getColor(R.color.color_8092a0));
				viewHolder.addButton.setBackgroundColor(0);
				viewHolder.addButton.setEnabled(false);
			}
			else
			{
				viewHolder.addButton.setText(context.getString(R.string.add));
				viewHolder.addButton.setTextColor(Color.WHITE);
				viewHolder.addButton.setBackgroundResource(R.drawable.bg_relevance_circle);
				viewHolder.addButton.setEnabled(true);
			}

		}
		else
		{
			viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.addButton.setText(context.getString(R.string.recommand));
			viewHolder.addButton.setTextColor(Color.WHITE);
			viewHolder.addButton.setBackgroundResource(R.drawable.bg_relevance_circle);
			viewHolder.addButton.setEnabled(true);
		}



		return convertView;
	}
}
