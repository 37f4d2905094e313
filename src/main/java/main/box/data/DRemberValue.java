/*
 * Holds the app's global state as static fields and drives the purchase and unlock flow.
 * getScoreShopInfo must run first: it reads the app type and string resources from BoxContext,
 * builds the score-shop entries, derives gameIMS from the game index, then loads the saved unlock
 * flags through ReadGoods. Each flag lives in its own ".oge" file under PathBase; WriteGoods
 * writes it and ReadAd_Lo_Load reads it, both keyed by gameIMS. A remote purchase runs on a daemon
 * thread and reports back through buyOrgHandler, which calls BuyGoodsSuccess to record the
 * unlocks.
 */
package main.box.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import main.alone.ABuy;
import main.box.MainActive;
import main.org_alone1414135439165.R;
import main.rbrs.OWRFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DRemberValue
{
	public static int APPType;
	public static String gIndex;
	public static String n_g_index;
	public static String gameIMS;
	public static String user_id;
	public static String WebUrl = "";
	/**
	 * Root folder on external storage; each flag file sits in a subfolder named after the app_name
	 * resource.
	 */
	public static String PathBase = Environment.getExternalStorageDirectory()+"/AvgOrange/";
	public static String scoreType;
	public static String scoreType_free;
	public static String scoreType_charge;
	
	public static int FileProgress = 0;	//当前通知状态栏的下载进度条值
	public static int FileNow = 0;		//正在下载文件的已下载大小，FileProgress根据这里算出来
	public static int FileMax = 0;		//正在下载文件的总大小
	
	public static boolean inWifi = true;	//是否在wifi状态下
	
	public static int scoreOfShop = -1;

	//游戏相关参数：
	public static boolean isAllOpen; //是否解锁全部
	/**
	 * getFlower recomputes this from dFlowerStory unless isAllOpen is set.
	 */
	public static int flCount = 0; //已解锁故事所需的最大花数，全部解锁时为999
	
	public static int haveAd;		//有无芙蓉广告
	public static int downLong;		//推荐应用
	public static int loadingCount;		//加载提示次数
	
	public static List<Integer> avgColor;
	public static List<DColorO.RGBAddValue> avgColorChange;
	
	public static int page;					//读游戏进度
	
	public static boolean isloadGameFlower;	//读游戏数据是否完成（妹子的gindex和name,分线数量）
	public static boolean gameDataLack = false;	//是否需要紧急补充妹子gindex和zone
	public static DReadDataTemp dataTemp;
	
	public static int adScendLeave;
	public static int perDirection;
	
	public static List<DFlowerStory> dFlowerStory;
    
    public static HashMap<String,String> fileHash;	//记录每个文件的hash
    public static HashMap<String,String> dirHash;	//记录每个文件夹的hash
	
    public static int srcPath;
    
    public static DDeviceInfor deviceInfor;
	public static MainActive BoxContext;
	public static List<DGoods> orangeGoods;
	public static List<DScoreShop> scoreShop;
	
	public static boolean HaveWeb = false;
	
	public static void getScoreShopInfo()
	{
		srcPath = 1;
		scoreType = BoxContext.getString(R.string.your_score);
		scoreType_free = BoxContext.getString(R.string.point_out);
		scoreType_charge = BoxContext.getString(R.string.charge_score);
		scoreOfShop = -1;
		
		// The app_type resource must parse as an integer or this throws. 0 opens everything and
		// builds no shop, 1 and 3 build the score-shop entries, and 2 or more add the charged
		// goods.
		APPType = Integer.valueOf(BoxContext.getString(R.string.app_type));
		
		deviceInfor = new DDeviceInfor();
		deviceInfor.GetDeviceInfor();
		
		scoreShop = new ArrayList<DScoreShop>();
		
		//将权限开大
		if(APPType == 0)
		{
			haveAd = 1;
			downLong = 1;
			loadingCount = 99;
			flCount = 999;
		}else
		{
			dFlowerStory = new ArrayList<DFlowerStory>();
			
			dataTemp = new DReadDataTemp();
			
			GetGoods();
			
			//初始化积分商城各种商品（妹子解锁）
			if(APPType == 1 || APPType == 3)
			{
				//固定版本
				if(dFlowerStory.size() == 0)
				{
					DScoreShop score = new DScoreShop(BoxContext.getString(R.string.good1),
							BoxContext.getString(R.string.good1_title),70,"10001",true,scoreType);
					scoreShop.add(score);
					
					DScoreShop scoreGive = new DScoreShop(BoxContext.getString(R.string.good3),BoxContext.getString(R.string.good3_title),65,"10002",true,scoreType);
					scoreShop.add(scoreGive);
					
					DScoreShop score1 = new DScoreShop(BoxContext.getString(R.string.good2), BoxContext.getString(R.string.good2_title),120,"10002",true,scoreType);
					scoreShop.add(score1);
					
				}else 
				{
					//全权开放
					haveAd = 1;
					downLong = 1;
					loadingCount = 99;
				
					//初始化动态生成所有故事
					for(int i=0;i<dFlowerStory.size();i++)
					{
						// Price is the story's flower count times 70, so a story needing "3"
						// flowers costs 210; a non-numeric flower value throws here.
						DScoreShop score = new DScoreShop(BoxContext.getString(R.string.story_property),
								BoxContext.getString(R.string.uplock_need)+dFlowerStory.get(i).flower+BoxContext.getString(R.string.flower_sum)+"\n"+dFlowerStory.get(i).name,
								Integer.valueOf(dFlowerStory.get(i).flower) * 70, dFlowerStory.get(i).Id,true,scoreType);
						scoreShop.add(score);
					}
					
				}
				
				DScoreShop score2 = new DScoreShop(BoxContext.getString(R.string.get_score),scoreType_free,true,false,false); //获取积分
				scoreShop.add(score2);
			}
			
			//结合橙途的版本
			if(APPType >= 2 && orangeGoods != null && orangeGoods.size()!=0)
			{
				for(int i=0;i<orangeGoods.size();i++)
				{
					DScoreShop scoreShopOne = new DScoreShop(orangeGoods.get(i).name,orangeGoods.get(i).descMin,orangeGoods.get(i).price,orangeGoods.get(i).goodsId,true,scoreType_charge);
					scoreShop.add(scoreShopOne);
				}
			}
			
			gIndex = BoxContext.getString(R.string.org_gindex);
			n_g_index = "n"+gIndex;
			// gameIMS has to be set before ReadGoods, because every flag file is checked against
			// it.
			gameIMS = MakeGIMS(n_g_index);

			ReadGoods();
			
			// buyStatus 1 records the purchase at once; 2 starts the remote purchase, whose result
			// arrives later on buyOrgHandler.
			if(deviceInfor.buyStatus == 1)
			{
				BuyGoodsSuccess();
			}else if(deviceInfor.buyStatus == 2)
			{
				BuyFromOrg();		//去围观买东西
			}
		}
		
		
	}
	//去买围观的东西
	public static void BuyFromOrg() 
	{
		Thread thread = new Thread(buyFromOrgRunnable);
		thread.setDaemon(true);
		thread.start();
	}
	
	//购买成功逻辑
	public static void BuyGoodsSuccess()
	{
		//判断固定版本还是变化版本
		if(dFlowerStory.size() == 0)
		{
			// With the fixed shop, only the three flag files are written; ReadGoods then turns
			// them into field values.
			WriteGoods("ad",1);
			WriteGoods("down_long",1);
			WriteGoods("loading_count",1);
		}else
		{
			haveAd = 1;
			downLong = 1;
			loadingCount = 99;
			flCount = 999;

			//记录所有故事已解锁
			for(int i=0;i<dFlowerStory.size();i++)
			{
				WriteGoods(dFlowerStory.get(i).Id,1);
			}
			
			WriteGoods("all_open", 1);
		}
		
		ReadGoods();
	}
	
	//创建推广商品，结合橙途
	public static void GetGoods() 
	{
		orangeGoods = new ArrayList<DGoods>();
		DGoods goods = new DGoods();
		goods.SetGoods(BoxContext.getString(R.string.buy_green), 3, BoxContext.getString(R.string.open_all_property),
				BoxContext.getString(R.string.open_all_property), BoxContext.getString(R.string.goods_id));
		orangeGoods.add(goods);
	}
	
	
	//制作代表游戏的ims
	public static String MakeGIMS(String gindex)
	{
		String GIMS;
		// Drops the first character (the "n" prefix added by the caller) and pads to six
		// characters with "0": "n123" gives "123000", and "n123456789" is cut to "123456". An
		// empty argument makes substring throw.
		if(gindex.length()<7)
		{
			GIMS = gindex.substring(1, gindex.length());
			int len = GIMS.length();
			for (int i = 0; i < 6-len; i++) {
				GIMS += "0";
			}
		}else
		{
			GIMS = gindex.substring(1, 7);
		}
		return GIMS;
	}
	
	//读各种是否购买
	public static void ReadGoods()
	{
		//判断固定版本还是变化版本
		if(dFlowerStory.size() == 0)
		{
			// The fixed shop keeps file values as they are, except loadingCount, which is remapped
			// below.
			haveAd = ReadAd_Lo_Load("ad");
			
			//混淆芙蓉广告的开关判断
			if(haveAd == 0)
			{
				Calendar cal = Calendar.getInstance();
				
				String month = "";
				
				// Builds a year, two-digit month, two-digit day number, so its order matches
				// calendar order and comparing two values as integers works.
				if(cal.get(Calendar.MONTH)+1<10)
				{
					month = 0+String.valueOf(cal.get(Calendar.MONTH)+1);
				}else 
				{
					month = String.valueOf(cal.get(Calendar.MONTH)+1);
				}
				
				String day = "";
				if(cal.get(Calendar.DAY_OF_MONTH)<10)
				{
					day = 0+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
				}else
				{
					day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
				}
				
				String CurrentTime = String.valueOf(cal.get(Calendar.YEAR))+month+day;
				
				int curT = Integer.valueOf(CurrentTime);
				int timeO = ReadAd_Lo_Load("OST");
				
				// Once the current day is past the stored "OST" value (0 when the file is
				// missing), ads stay off; on or before it, haveAd becomes 2.
				if(curT > timeO)
				{
					haveAd = 0;
				}else
				{
					haveAd = 2;
				}
			}
			
			downLong = ReadAd_Lo_Load("down_long");
			loadingCount = ReadAd_Lo_Load("loading_count");
			// Stored 2 stays 2, stored 1 becomes 99, and anything else, including a missing file,
			// becomes 1.
			if(loadingCount == 2)
			{
				loadingCount = 2;
			}else if(loadingCount == 1)
			{
				loadingCount = 99;
			}else{
				loadingCount = 1;
			}
		}
		else
		{
			//全权开放
			haveAd = 1;
			downLong = 1;
			loadingCount = 99;
			
			//读取所有故事的解锁状态
			for(int i=0;i<dFlowerStory.size();i++)
			{
				// A story opens if its own file says so. The inner loop also opens it, and saves
				// that, when any story already marked open needs at least as many flowers. Each
				// check uses the isOpen values as they stand at that point of the outer loop.
				dFlowerStory.get(i).isOpen = ReadAd_Lo_Load(dFlowerStory.get(i).Id) == 0 ? false : true;
				
				//已解锁故事所需花数不低于本故事时，本故事也解锁
				for(DFlowerStory fd:dFlowerStory)
				{
					if(fd.isOpen)
					if(Integer.valueOf(fd.flower) >= Integer.valueOf(dFlowerStory.get(i).flower))
					{
						dFlowerStory.get(i).isOpen = true;
						WriteGoods(dFlowerStory.get(i).Id, 1);
					}
				}
			}
			
			//计算是否已经全部开放了,并且手动记录
			if(IsAllOpen())
				WriteGoods("all_open", 1);
			
			isAllOpen = ReadAd_Lo_Load("all_open") == 0 ? false : true;
			
			getFlower();

		}

	}
	
	//写购买结果至某文件
	public static void WriteGoods(String name,int status)
	{
		// The file layout is the gameIMS string followed by a 32-bit status, as written by
		// OWRFile; ReadAd_Lo_Load reads them back in the same order.
		List<Byte> list = new ArrayList<Byte>();
		OWRFile.writeMs(gameIMS, list);
		OWRFile.writeInt(status, list);
		
		File file = new File(PathBase+BoxContext.getResources().getString(R.string.app_name)+"/"+name+".oge");
		// An existing file is deleted before the new content is written.
		if(file.exists()) file.delete();

		OWRFile.writeFile(PathBase+BoxContext.getResources().getString(R.string.app_name)+"/"+name+".oge", list);
	}
	
	//读某文件中的购买结果
	static int ReadAd_Lo_Load(String name) 
	{
		// The result stays 0 for a missing file, a header that differs from gameIMS, or any read
		// error. Callers therefore treat 0 as "not bought" or "locked".
		int result = 0;
		String path = PathBase+BoxContext.getResources().getString(R.string.app_name)+"/"+name+".oge"; 
		
		File f = new File(path);
		if( !f.exists()) result = 0;
		
		OWRFile owrFile;
		try {
			owrFile = new OWRFile(path);
			if(!owrFile.readMs().equals(gameIMS))
			{
				result = 0;
				owrFile.close_read();
				throw new Exception("锟斤拷取锟斤拷锟斤拷锟斤拷锟届常");
			}
			result = owrFile.read_int32();			
			
			owrFile.close_read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	//安装apk
	public static void openFile(File file,Context context) {
	      
	      Log.e("OpenFile", file.getName());
	      Intent intent = new Intent();
	      // NEW_TASK lets a context that is not an activity start the package installer.
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      intent.setAction(Intent.ACTION_VIEW);
	      
	      intent.setDataAndType(Uri.fromFile(file),
	              "application/vnd.android.package-archive");
	   
	      context.startActivity(intent);  
	}

	
	public static String getFileMD5(byte[] download_buffer)
	{
		String md5 = null;
		// A null buffer, or a failure while hashing, returns null.
		if( download_buffer != null )
		{
			StringBuffer Sbuf = new StringBuffer("");
		    try {
		        MessageDigest digest = MessageDigest.getInstance("MD5");
		        digest.update(download_buffer, 0, download_buffer.length);
		        byte[] buff = digest.digest();
		        for( int offset=0; offset< buff.length; offset++ )
	    		{
	    			int value = buff[offset];
	    			// Java bytes are signed, so adding 256 maps -1 to 255. Values under 16 get a
	    			// leading "0", which makes each byte exactly two hex digits and the result 32
	    			// characters long.
	    			if( value < 0 ) value = value + 256;    			
	    			if( value < 16 ) Sbuf.append("0");
	    			Sbuf.append(Integer.toHexString( value ) );
	    		}
		    	md5 = Sbuf.toString();
		    } catch (Exception e) {
		        e.printStackTrace();
		    } 
		}
		return md5;

	}
	
	public static void getFlower()
	{
		//获得已解锁故事所需的最大花数
		if(isAllOpen) flCount = 999;
		else
		{
			// If no story is open, flCount ends up as 0.
			int max = 0;
			for(DFlowerStory fd:dFlowerStory)
			{
				if(fd.isOpen)
				{
					int temp = Integer.valueOf(fd.flower);
					if(temp > max) max = temp;
				}
			}
			
			flCount = max;
			Log.d("WEB", "flCount:"+flCount);
		}

	}
	
	//计算是否已经全部开放了
	public static boolean IsAllOpen()
	{
		boolean res = false;
		int count = 0;
		for(DFlowerStory flower:dFlowerStory)
		{
			if(flower.isOpen) count++;
			// This check runs after each counted story, so it can only be true on the last open
			// one. An empty list never enters the loop.
			if(count == dFlowerStory.size())
			{
				res = true;
				break;
			}
		}
		return res;
	}
	
	static Runnable buyFromOrgRunnable=new Runnable() {
		@Override
		public void run() 
		{
			// A null reply and a status of 0 or less both send message 3 (failure). A reply that
			// is not valid JSON is only logged, and no message is sent.
			String rs = ABuy.BuyGoosFromOrg();
			if(rs != null)
			{
				try 
				{
					if (new JSONObject(rs).getInt("status") > 0)
					{
						Message msg = buyOrgHandler.obtainMessage();
						msg.what=1;
						buyOrgHandler.sendMessage(msg);
					}else 
					{
						Message msg = buyOrgHandler.obtainMessage();
						msg.what=3;
						buyOrgHandler.sendMessage(msg);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}else 
			{
				Message meg = buyOrgHandler.obtainMessage();
				meg.what=3;
				buyOrgHandler.sendMessage(meg);
			}
		}
	};
	
	/**
	 * Built with no Looper argument, so it handles messages on the thread that first loads this
	 * class. The worker thread above posts to it, so the toasts and BuyGoodsSuccess run on that
	 * thread.
	 */
	static Handler buyOrgHandler=new Handler()
	{
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == 1)
        	{
    			// Passes the same codes (1 for success, 3 for failure) to ABuy.SetUserInfor along
    			// with the device user name.
    			ABuy.SetUserInfor(deviceInfor.username, 1);
    			
    			TCAgent.onEvent(BoxContext, "商品购买成功", "商品ID"+BoxContext.getString(R.string.goods_id));
    			
    			Toast toast = Toast.makeText(BoxContext, BoxContext.getString(R.string.buy_success), Toast.LENGTH_LONG);
    			toast.show();
    			
    			BuyGoodsSuccess();
        	}else if(msg.what == 3)
        	{
    			ABuy.SetUserInfor(deviceInfor.username, 3);
    			
    			Toast toast = Toast.makeText(BoxContext, BoxContext.getString(R.string.buy_failed), Toast.LENGTH_LONG);
    			toast.show();
        	}
        }
    };

}
