/*
 * The constructor reads <PathBase><app_name>/flower_story.json as a JSON array of objects. It
 * appends one DFlowerStory per element, in file order.
 */
package main.box.data;

import java.io.File;
import java.nio.file.Files;

import main.org_alone1414135439165.R;

import org.json.JSONArray;
import org.json.JSONObject;

//读游戏数据：把游戏的故事读进 DRemberValue.dFlowerStory，没有文件时没有故事
public class DReadDataTemp
{
	public DReadDataTemp()
	{
		File file = new File(DRemberValue.PathBase+DRemberValue.BoxContext.getString(R.string.app_name)+"/flower_story.json");
		// With no file, the list is left as it was.
		if(!file.exists()) return;
		
		try {
			JSONArray stories = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for(int i=0;i<stories.length();i++)
			{
				JSONObject one = stories.getJSONObject(i);
				DFlowerStory story = new DFlowerStory();
				// getString throws when a key is missing, which sends control to the catch.
				story.Id = one.getString("Id");
				story.name = one.getString("name");
				story.flower = one.getString("flower");
				DRemberValue.dFlowerStory.add(story);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any error the whole list is cleared, including stories appended before this call.
			DRemberValue.dFlowerStory.clear();
		}
	}
}
