/*
 * Writes three stories, Spring, Summer and Autumn, needing 1, 2 and 3 flowers, before each test.
 * JUnit runs the base class's clearRecords first, so this file survives. Tests buying a story with
 * points and the effect of opening the last one.
 */
package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.waps.AppConnect;

import java.io.File;
import java.nio.file.Files;

import main.box.data.DRemberValue;
import main.org_alone1414135439165.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoryTest extends ShopTestBase {
	@Before
	public void writeStories() throws Exception {
		// The same path that DReadDataTemp reads.
		File dir = new File(DRemberValue.PathBase + RuntimeEnvironment.getApplication().getString(R.string.app_name));
		dir.mkdirs();
		Files.write(new File(dir, "flower_story.json").toPath(), ("[{\"Id\":\"s1\",\"name\":\"Spring\",\"flower\":\"1\"},"
				+ "{\"Id\":\"s2\",\"name\":\"Summer\",\"flower\":\"2\"},{\"Id\":\"s3\",\"name\":\"Autumn\",\"flower\":\"3\"}]").getBytes("UTF-8"));
	}

	@Test
	public void buyingAStoryWithPointsOpensIt() {
		AppConnect.points = 300;
		MainActive a = start();
		assertEquals(5, DRemberValue.scoreShop.size());
		// Row 1 shows Summer's unlock text built from its flower value 2.
		assertEquals(a.getString(R.string.uplock_need) + "2" + a.getString(R.string.flower_sum) + "\nSummer",
				text(row(a, 1), R.id.score_consume_content));
		assertEquals(a.getString(R.string.get_score), text(row(a, 3), R.id.score_consume_title));
		assertEquals(a.getString(R.string.buy_green), text(row(a, 4), R.id.score_consume_title));

		button(row(a, 1)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.a_exit).performClick();
		idle();
		// 300 - 160 = 140 points are spent for Summer.
		assertEquals(160, AppConnect.points);
		assertEquals("Summer" + a.getString(R.string.hava_open), ShadowToast.getTextOfLatestToast());
		assertFalse(button(row(a, 1)).isEnabled());
		assertTrue(button(row(a, 2)).isEnabled());
		// The expected count equals Summer's flower value.
		assertEquals(2, DRemberValue.flCount);
	}

	@Test
	public void openingTheDearestStoryOpensAllOfThem() {
		start();
		// Recording s3, the story needing the most flowers, opens all three stories. It also marks
		// the charge row as open.
		DRemberValue.WriteGoods("s3", 1);
		MainActive a = start();
		for (int i = 0; i < 3; i++) {
			assertTrue(DRemberValue.dFlowerStory.get(i).isOpen);
		}
		assertTrue(DRemberValue.isAllOpen);
		assertEquals(999, DRemberValue.flCount);
		assertEquals(a.getString(R.string.hava_open), button(row(a, 4)).getText().toString());
	}
}
