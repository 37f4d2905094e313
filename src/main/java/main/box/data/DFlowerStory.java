/*
 * Plain record that DReadDataTemp fills from the stories JSON; isOpen is left false there.
 */
package main.box.data;

//游戏中的一个故事，flower 是解锁它所需的花数
public class DFlowerStory
{
	public String Id;
	public String name;
	public String flower;
	public boolean isOpen;
}
