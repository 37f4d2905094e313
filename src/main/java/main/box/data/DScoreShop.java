/*
 * Each constructor builds one kind of row. The first sets title, content, score and index for a
 * row that costs something. The second sets only the title and the three boolean flags, for the
 * free-points row.
 */
package main.box.data;

/**
 * 积分商城的一行：消费积分的商品、免费获取积分的入口或充值商品。mType 是它所在的组
 */
public class DScoreShop
{
	public String mType;
	public boolean wanpu;
	public boolean dianru;
	public boolean rimei;
	
	/**
	 * The second constructor leaves these as null and 0.
	 */
	private String title;
	private String content;
	private int score;
	private String index;
	
	public DScoreShop(String title,String content,int score,String index,boolean buyable,String type)
	{
		this.title = title;
		this.content = content;
		this.score = score;
		this.index = index;
		this.mType = type;
	}
	
	public DScoreShop(String title,String type,boolean wanpu,boolean dianru,boolean rimei)
	{
		this.title = title;
		this.mType = type;
		this.wanpu = wanpu;
		this.dianru = dianru;
		this.rimei = rimei;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public String getIndex()
	{
		return index;
	}
}
