/*
 * Shows the charge goods whose id matches the "goods_id" intent extra, takes a user name, records
 * it with buy status 2 and then hands the purchase to DRemberValue.BuyFromOrg before closing.
 * BuyGoosFromOrg sends the stored username and the goods_id resource string as a GET query to
 * DRemberValue.WebUrl and returns the response body. SetUserInfor keeps the preferences file and
 * DRemberValue.deviceInfor in step. Both static methods need DRemberValue.BoxContext, and
 * BuyGoosFromOrg also needs WebUrl, which MainActive sets at start.
 */
package main.alone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.box.data.DDeviceInfor;
import main.box.data.DGoods;
import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;

/**
 * 充值界面：向围观购买 goods_id 的商品
 * */
public class ABuy extends Activity implements View.OnClickListener {
	private EditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alone_buy);
		// A missing extra becomes "0". The int is compared as text, so 1414 matches goodsId
		// "1414". With no match the label keeps its layout text; with several matches the last one
		// wins.
		String goodsId = String.valueOf(getIntent().getIntExtra("goods_id", 0));
		for (DGoods goods : DRemberValue.orangeGoods) {
			if (goods.goodsId.equals(goodsId)) {
				((TextView) findViewById(R.id.buy_goods)).setText(goods.name + "  "
						+ getString(R.string.rmb_sign) + goods.price + ".00\n" + goods.descMin);
			}
		}
		nameEdit = (EditText) findViewById(R.id.buy_name);
		findViewById(R.id.buy_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString().trim();
		// The name is trimmed first, so " " counts as empty and is refused without sending
		// anything.
		if (name.length() == 0) {
			Toast.makeText(this, getString(R.string.name_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// 先记下待购买，中途退出时下次启动会重试
		SetUserInfor(name, 2);
		DRemberValue.BuyFromOrg();
		finish();
	}

	/**
	 * 把用户名和商品号发给围观，返回应答内容，请求失败时为 null
	 * */
	public static String BuyGoosFromOrg() {
		try {
			// The goods id here comes from the resource string, not from the intent extra. For
			// example "alice" gives the query "username=alice&goods_id=1414".
			URL url = new URL(DRemberValue.WebUrl + "?username="
					+ URLEncoder.encode(DRemberValue.deviceInfor.username, "UTF-8")
					+ "&goods_id=" + DRemberValue.BoxContext.getString(R.string.goods_id));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Any failure, including a timeout after 5 s, lands in the catch and returns null.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// The loop stops when read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 记下用户名和购买状态，下次启动时 DDeviceInfor 读回
	 * */
	public static void SetUserInfor(String username, int status) {
		// commit writes synchronously, so a restart right after this call already sees the new
		// name and status.
		DRemberValue.BoxContext.getSharedPreferences(DDeviceInfor.PREFS, Context.MODE_PRIVATE)
				.edit().putString("username", username).putInt("buyStatus", status).commit();
		DRemberValue.deviceInfor.username = username;
		DRemberValue.deviceInfor.buyStatus = status;
	}
}
