/*
 * Shows a full-screen dialog offering to grab a red packet, with the unit amount formatted into a
 * label. Tapping the grab button starts the timeout timer and an animation on that button, then
 * sends a rob request for the stored packet id through HttpRequester. When the response arrives,
 * the timer and animator are stopped, the listener gets the parsed data and error code, and the
 * dialog closes. The handler answers message 120, the code the timeout timer is built with, by
 * showing a poor-network toast while the request keeps running. show and dismiss both do nothing
 * while the owning activity is finishing.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AnimationHelper;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.MessageTimer;
import lww.wecircle.utils.ToastUtils;

public class CatchHongbaoDialog extends Dialog {

	private CatchHongbaoListener callback;
	private Activity activity;
	private View rootView;
	private String hongbaoId;
	private MessageTimer timeoutTimer;//红包领取超时，从点击抢红包开始计时
	private List<Object> dataList ; //列表模式向其中添加数据
	
	public CatchHongbaoDialog(Activity context, String hongbaoId,double unit_figure, CatchHongbaoListener callback) {
		super(context, R.style.Theme_Dialog);
		this.activity = context;
		this.hongbaoId = hongbaoId;
		this.callback = callback;
		dataList = new ArrayList<Object>();
		// Built with this dialog's handler, message code 120 and 15000 ms; the handler's case 120
		// is the matching toast.
		timeoutTimer = new MessageTimer(handler,120, 15 * 1000L, null);//15秒超时
		 rootView = LayoutInflater.from(activity).inflate(
				R.layout.catch_hongbao_dialog_lay, null);
		 setCanceledOnTouchOutside(false);
		setContentView(rootView);
		TextView unionfee = (TextView)rootView.findViewById(R.id.unionfee);
		// The hongbao_cost resource is used as a format string filled with the double unit_figure.
		unionfee.setText(String.format(context.getResources().getString(R.string.hongbao_cost), unit_figure));//单位红包
		rootView.findViewById(R.id.catch_hongbao).setOnClickListener(clickListener);//提示窗确定监听
		rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CatchHongbaoDialog.this.dismiss();
				
			}
		});
		//等等
		rootView.findViewById(R.id.wailt).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CatchHongbaoDialog.this.dismiss();
					}
				});
		CommonUtils2.setDialogLayout(CatchHongbaoDialog.this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
        		WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	public interface CatchHongbaoListener {
		
		/**
		 * 领红包对话框回调
		 * @param dialog
		 * @param datas
		 * @param errcode
		 */
		public void onHongbaoCaught(CatchHongbaoDialog dialog, SparseArray<Object> datas, int errcode);
		
	}
	
	 /**
	  * Created without an explicit Looper, so messages run on the thread that built the dialog;
	  * codes other than 120 get only the default handling.
	  */
	 Handler handler = new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch(msg.what)
	    	{
	    	
	    	case 120:
	    		//超时提示
	    		ToastUtils.showToast(activity, R.string.notgoodnetwork, Toast.LENGTH_SHORT);
	    		break;
	    	}
			super.handleMessage(msg);
		 }
	 };
	 
	 /**
	  * The timeout clock and animation start before the request is sent, so a fast response still
	  * finds something to stop.
	  */
	 View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCatchAnimation(v);
				requestHongbao();
			}
		};

	
	/**
	 * 开始启动抢红包动画
	 */
	private void startCatchAnimation(View parentView) {
	    	if(timeoutTimer!=null)
	    		timeoutTimer.start();
	    		AnimationHelper.cancelAnimator(AnimationHelper.createRotateAnimator(parentView));
	    
	}
	  
	/**
	 * 取消抢红包动画
	 */
	private void stopCatchAnimation(View parentView) {
    	if(timeoutTimer!=null)
    		timeoutTimer.cancel();
    	// The animator is read back from the view's tag_second tag, so stop must get the same view
    	// as start; onResult looks up catch_hongbao again, which is the view this click listener
    	// is attached to.
    	com.nineoldandroids.animation.ObjectAnimator valueAnimator = (com.nineoldandroids.animation.ObjectAnimator)parentView.getTag(R.id.tag_second);
    	AnimationHelper.cancelObjectAnimator(valueAnimator);
	}
	
	  /**
     * 抢红包请求
     */
    private void requestHongbao(){
    	// The parser expects a String body, and the activity is passed as IntArrayCallback only
    	// when it implements that interface, otherwise null.
    	HttpRequester httpRequester = new HttpRequester(activity, true,
				ApiParams.robRedPacketParams(hongbaoId), new ResponseParser(
						new TypeReference<String>() {}.getType()),
				new ResponseCallback() { 

					@Override
					public void onResult(SparseArray<Object> datas, int errcode) {
						// Runs for success and error alike, so the animation and timer are stopped
						// before the listener sees errcode.
						stopCatchAnimation(CatchHongbaoDialog.this.findViewById(R.id.catch_hongbao));
						if (callback != null) {
							callback.onHongbaoCaught(CatchHongbaoDialog.this, datas, errcode);
						}
						// Dismissed after the listener returns, so the listener still gets a
						// showing dialog.
						CatchHongbaoDialog.this.dismiss();
					}
				}, activity instanceof IntArrayCallback ? (IntArrayCallback) activity : null);
		httpRequester.request(null);
    }
	

	//获得对话框根视图
	public View getRootView() {
		return rootView;
	}

//获得列表模式添加的数据
	
	public void addData(Object data) {
		// dataList is only assigned in the constructor, so within this class the null check never
		// fails.
		if(dataList!=null)
			dataList.add(data);
	}
	
	public List<Object> getData() {
		return dataList;
	}
//清空数据
	public void clearData() {
		if(dataList!=null)
			dataList.clear();
	}

	@Override
	public void dismiss() {
		// No-op when the dialog is not showing or the activity is finishing or null, so callers
		// may dismiss freely after the activity closes.
		if(isShowing()){
			if(activity!=null&&!activity.isFinishing()){
				super.dismiss();
			}
		}
		
		
	}
	
	@Override
	public void show() {
		// Acts as a toggle: calling show on an already showing dialog dismisses it instead.
		if(activity!=null&&!activity.isFinishing()){
		if(isShowing()){
			dismiss();
		}else{
			super.show();
		}}
	}
}
