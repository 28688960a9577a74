/*
 * A Dialog that carries one object supplied by the caller, set through setTag and read through
 * getTag; the dialog itself never reads it.
 */
package lww.wecircle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class TaggedDialog extends Dialog
{
	private Object tag;

	public TaggedDialog(Context context)
	{
		super(context);
	}

	public TaggedDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected TaggedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
