/*
 * Shows one zodiac sign's daily horoscope, taken from a web page and laid out in fixed views.
 * onCreate reads the sign index from the intent, fills the sign's picture, name and date range
 * from Config, shows a progress dialog and starts a worker thread. That thread downloads the page
 * at the same index, cuts each section out by text markers and posts the parsed values to the UI
 * thread through setData. HTTP, I/O and marker failures end in showError, and the destroyed flag
 * keeps the alert from showing once the activity is gone.
 */
package net.zaltetia.DailyHoroscope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class AstroView extends Activity {

	private final String TAG = "DailyHoroscope";
	/**
	 * Whole page text from the last fetch; getInfo gets it as a parameter rather than reading this
	 * field.
	 */
	private String result;
	private ProgressDialog mDialog = null;

	TextView tv;
	private ImageView astroImage;
	private TextView astroName;
	private TextView astroData;
	private TextView astroTotal;
	private TextView astroLove;
	private TextView astroWork;
	private TextView astroMoneyInvestment;
	private TextView astroHealth;
	private TextView astroTalk;
	private TextView astroLuckColor;
	private TextView astroLuckNumber;
	private TextView astroMatchConstellation;
	private TextView astroLotconts;
	/**
	 * Index into every Config array, so it picks both the sign shown and the URL fetched; each
	 * array holds 12 entries, so it must be 0 to 11.
	 */
	private int astroType;

	/**
	 * Parsed page values, written by getInfo on the worker thread and read by setData only after
	 * getInfo posts it to the UI thread; the four ints are star counts and the strings are section
	 * text.
	 */
	String lotconts = "";
	int total = 0;
	int love = 0;
	int work = 0;
	int moneyInvestment = 0;
	String health = "";
	String talk = "";
	String luckColor = "";
	String luckNumber = "";
	String matchConstellation = "";
	private String mMessage;
	/**
	 * Set by onDestroy and read inside showError's runnable, both on the UI thread, so the check
	 * sees the current value.
	 */
	private boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.astro_view);

	    AdView adView = (AdView) findViewById(R.id.ad);
        adView.requestFreshAd();

		// ASTRO_ID falls back to 0 when the extras lack it.
		astroType = getIntent().getExtras().getInt("ASTRO_ID" , 0);
		
		// Views must be found before setDefaultData and before the worker can post setData, since
		// both write into them.
		findViews();
		
		// The dialog is indeterminate and is dismissed in getHtmlContent's finally block once the
		// fetch ends.
		mDialog = ProgressDialog.show(AstroView.this, getString(R.string.get_date), getString(R.string.waiting), true);
		
		setDefaultData();
		
		// The network call runs off the UI thread; this thread touches views only through
		// runOnUiThread.
		new Thread() {
			public void run() {
				getHtmlContent(Config.urls[astroType]);
			}
		}.start();
	}
	
	@Override
	protected void onDestroy(){
		// A fetch still running when the screen goes must not dismiss the dialog or show the alert
		// after its window is gone.
		destroyed = true;
		mDialog.dismiss();
		super.onDestroy();
	}
	
	private void findViews(){
		astroImage = (ImageView)findViewById(R.id.astroImage);
		astroName= (TextView)findViewById(R.id.astroName);
		astroData= (TextView)findViewById(R.id.astroData);
		astroTotal = (TextView)findViewById(R.id.total);
		astroLove = (TextView)findViewById(R.id.love);
		astroWork = (TextView)findViewById(R.id.work);
		astroMoneyInvestment = (TextView)findViewById(R.id.moneyInvestment);
		astroHealth = (TextView)findViewById(R.id.health);
		astroTalk = (TextView)findViewById(R.id.talk);
		astroLuckColor = (TextView)findViewById(R.id.luckColor);
		astroLuckNumber = (TextView)findViewById(R.id.luckNumber);
		astroMatchConstellation = (TextView)findViewById(R.id.matchConstellation);
		astroLotconts = (TextView)findViewById(R.id.lotconts);
	}
	
	
	private void setDefaultData(){
		
		astroImage.setBackgroundResource(Config.bmAstro[astroType]);
		astroName.setText(Config.nameAstro[astroType]);
		astroData.setText(Config.dateAstro[astroType]);
	}
	
	private void setData(){
		
		// Each rating shows the star count followed by the star label, so a count of 3 shows "3"
		// and then that string.
		astroTotal.setText(total + getString(R.string.star));
		astroLove.setText(love + getString(R.string.star));
		astroWork.setText(work + getString(R.string.star));
		astroMoneyInvestment.setText(moneyInvestment + getString(R.string.star));
		astroHealth.setText(health);
		astroTalk.setText(talk);
		astroLuckColor.setText(luckColor);
		astroLuckNumber.setText(luckNumber);
		astroMatchConstellation.setText(matchConstellation);	
		astroLotconts.setText(lotconts);
	}
	
	/**
	 * onCreate runs this on a worker thread, so the dialog shows while the page loads; the views
	 * and the alert are set on the UI thread.
	 */
	private void getHtmlContent(String url){
		
		StringBuffer resultBuffer = new StringBuffer();
		// 构造HttpClient的实例
		HttpClient httpClient = new HttpClient();
		// 创建GET方法的实例
		GetMethod getMethod = new GetMethod(url);
		// 使用系统提供的默认的恢复策略
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler());
		// getResponseCharSet falls back to this charset when the response's Content-Type names
		// none, so GB2312 is used to decode such pages.
		getMethod.getParams().setContentCharset("GB2312"); 
		try {
			// 执行getMethod
			int statusCode = httpClient.executeMethod(getMethod);
			// A non-200 status is logged and shown as the error; its body is not parsed.
			if (statusCode != HttpStatus.SC_OK) {
				Log.e(TAG, getMethod.getStatusLine().toString());
				showError();
				return;
			}
			// 读取内容
			BufferedReader reader = new BufferedReader(new InputStreamReader(getMethod.getResponseBodyAsStream(), getMethod.getResponseCharSet()));
			String line = "";			
			// readLine drops line ends and each line is joined back with "\n", so a marker broken
			// across two lines of the page will not be found.
			while ((line = reader.readLine()) != null) {
				resultBuffer.append(line);
				resultBuffer.append("\n");
			}
			result = new String(resultBuffer); 
			// getInfo throws StringIndexOutOfBoundsException when a marker is missing, which the
			// catch below turns into the error alert.
			getInfo(result);
		} catch (HttpException e) {
			// 发生致命的异常，可能是协议不对或者返回的内容有问题
			System.out.println("Please check your provided http address!");
			e.printStackTrace();
			Log.e(TAG, "HttpException");
			showError();
		} catch (IOException e) {
			// 发生网络异常
			e.printStackTrace();
			Log.e(TAG, "IOException");
			mDialog.dismiss();
			showError();
		} catch (StringIndexOutOfBoundsException e) {
			// 页面缺少某个标记
			Log.e(TAG, "StringIndexOutOfBoundsException");
			showError();
		} finally {
			// 关闭连接
			mDialog.dismiss();
			getMethod.releaseConnection();
		}
	}
	
	private void showError(){
		// Called from the worker thread, so the alert is built and shown on the UI thread.
		runOnUiThread(new Runnable() {
		public void run() {
		if (destroyed)
			return;
		AlertDialog.Builder alert = new AlertDialog.Builder(AstroView.this);
    	alert.setTitle(R.string.get_result);
        alert.setMessage(R.string.error);
        alert.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
        
		// The OK button only closes the alert; the activity stays open with its default data.
		return;
		}});
		alert.show();
		}});
	}
	
	private void getInfo(String result){
		String lotcontsBegin = "<div class=\"lotconts\">";
		String lotcontsEnd = "</div>";
		String imgString = "<img";
		String pEnd = "</p>";
		String brString = "<br />";
		String totalBegin= "<h4>综合运势</h4><p>";
		String totalEnd = "</div>";
		String loveBegin = "<h4>爱情运势</h4><p>";
		String loveEnd = "</div>";
		String workBegin = "<h4>工作状况</h4><p>";
		String workEnd = "</div>";
		String moneyInvestmentBegin = "<h4>理财投资</h4><p>";
		String moneyInvestmentEnd = "</div>";
		String healthBegin = "<h4>健康指数</h4><p>";
		String healthEnd = "</p>";
		String talkBegin = "<h4>商谈指数</h4><p>";
		String talkEnd = "</p>";
		String luckColorBegin = "<h4>幸运颜色</h4><p>";
		String luckColorEnd = "</p>";
		String luckNumberBegin = "<h4>幸运数字</h4><p>";
		String luckNumberEnd = "</p>";
		String matchConstellationBegin = "<h4>速配星座</h4><p>";
		String matchConstellationEnd = "</p>";
		
		// Each field is cut from the first occurrence of its begin marker up to the next end
		// marker after it. A page without one of the markers is not the horoscope page: a missing
		// begin marker is thrown here, a missing end marker makes substring throw, and
		// getHtmlContent shows either as the error.
		int stringBegin = result.indexOf(lotcontsBegin);
		// indexOf returns -1 when the marker is absent; without this check the cut would start at
		// -1 plus the marker length, a valid index, and silently take the wrong text.
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		int stringEnd = result.indexOf(lotcontsEnd, stringBegin);
		// replaceAll takes a regex, but "<br />" holds no special characters, so every literal
		// break tag is removed.
		lotconts = result.substring(stringBegin + lotcontsBegin.length(),stringEnd).replaceAll(brString, "");
		
		stringBegin = result.indexOf(totalBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		// The end is searched from the heading onward, so the rating area runs up to the first
		// "</div>" after the heading.
		stringEnd = result.indexOf(totalEnd, stringBegin);
		String resultString = result.substring(stringBegin + totalBegin.length(),stringEnd);
		// The rating is the number of "<img" tags in that area; two star images give a total of 2.
		total = numberOfStr(resultString, imgString);
		
		stringBegin = result.indexOf(loveBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(loveEnd, stringBegin);
		resultString = result.substring(stringBegin + loveBegin.length(),stringEnd);
		love = numberOfStr(resultString, imgString);
		
		stringBegin = result.indexOf(workBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(workEnd, stringBegin);
		resultString = result.substring(stringBegin + workBegin.length(),stringEnd);	
		work = numberOfStr(resultString, imgString);
		
		stringBegin = result.indexOf(moneyInvestmentBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(moneyInvestmentEnd, stringBegin);
		resultString = result.substring(stringBegin + moneyInvestmentBegin.length(),stringEnd);
		moneyInvestment = numberOfStr(resultString, imgString);
		
		stringBegin = result.indexOf(healthBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(healthEnd, stringBegin);
		health = result.substring(stringBegin + healthBegin.length(),stringEnd).replaceAll(brString, "");
		
		
		stringBegin = result.indexOf(talkBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(talkEnd, stringBegin);
		talk = result.substring(stringBegin + talkBegin.length(),stringEnd).replaceAll(brString, "");
		
		stringBegin = result.indexOf(luckColorBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(luckColorEnd, stringBegin);
		luckColor = result.substring(stringBegin + luckColorBegin.length(),stringEnd).replaceAll(brString, "");
		
		stringBegin = result.indexOf(luckNumberBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(luckNumberEnd, stringBegin);
		luckNumber = result.substring(stringBegin + luckNumberBegin.length(),stringEnd).replaceAll(brString, "");
		
		stringBegin = result.indexOf(matchConstellationBegin);
		if (stringBegin < 0)
			throw new StringIndexOutOfBoundsException(stringBegin);
		stringEnd = result.indexOf(matchConstellationEnd, stringBegin);
		matchConstellation = result.substring(stringBegin + matchConstellationBegin.length(),stringEnd).replaceAll(brString, "");
		
		// Views may only be changed on the UI thread, so setData is posted there after all fields
		// are parsed.
		runOnUiThread(new Runnable() {
			public void run() {
				setData();
			}
		});
	}
	
	/**
	 * Counts occurrences of str2 in str1 by splitting; str2 is used as a regex. Example: "<img
	 * a><img b>" becomes " <img a><img b>", splits into three pieces " ", " a>" and " b>", and
	 * returns 3 - 1 = 2.
	 */
	public static int numberOfStr(String str1, String str2){
        // The leading space keeps an occurrence at the very start from producing an empty first
        // piece.
        str1 = " " + str1;
        // split drops trailing empty strings, so when str1 ends with str2 the last occurrence adds
        // no piece and the length is not reduced.
        if(str1.endsWith(str2))
                return str1.split(str2).length;
        else
                return str1.split(str2).length - 1;
}		
}
