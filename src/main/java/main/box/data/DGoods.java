/*
 * A plain record: ABuy matches goodsId against its intent extra and shows name, price and descMin.
 */
package main.box.data;

//橙途的充值商品
public class DGoods
{
	public String name;
	public String descMin;
	public int price;
	public String goodsId;
	
	public void SetGoods(String name,int price,String descMin,String descMax,String goodsId)
	{
		this.name = name;
		this.price = price;
		this.descMin = descMin;
		this.goodsId = goodsId;
	}
}
