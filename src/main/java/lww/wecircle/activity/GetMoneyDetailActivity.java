package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * The cash-out receipt WalletActivity opens after /Hyhh/Wallet/CashOut succeeds: the amount
 * ("money") and the Alipay account it goes to ("account"). Done or back closes it.
 */
public class GetMoneyDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleleft:
			case R.id.getmoney_done:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getmoney_result);
		setTitleTextNoColor(getString(R.string.wallet_get), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		((TextView) findViewById(R.id.getmoney_money)).setText(String.format(getString(R.string.balance_value),
				Double.valueOf(getIntent().getStringExtra("money"))));
		((TextView) findViewById(R.id.getmoney_account)).setText(getIntent().getStringExtra("account"));
		findViewById(R.id.getmoney_done).setOnClickListener(this);
	}
}
