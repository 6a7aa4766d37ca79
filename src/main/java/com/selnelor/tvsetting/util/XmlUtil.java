/*
 * Builds the settings menu model from XML raw resources with a pull parser. The one-argument
 * pullParse picks a config file by board type. It turns nested Item elements into a flat MenuInfo
 * list with parent links, turns SourceList elements into source entries filtered by the device's
 * sources, and then stores both in the application. The pullParse that takes a file name builds a
 * MenuItem tree from toMenuItem nodes and stores its roots in a second application class;
 * startSyncParser runs that parse through MyAsyncTask. Both parsers track nesting with a list of
 * open Items that grows on Item start tags and shrinks on Item end tags.
 */
package com.selnelor.tvsetting.util;

import android.content.Context;
import android.os.SystemProperties;

import com.selnelor.tvsetting.MyApplication;
import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.data.MenuItem;
import com.selnelor.tvsetting.hotkey.model.SourceDataItem;
import com.selnelor.tvsetting.interfaces.SourceManagerInterface;
import com.selnelor.tvsetting.model.MenuInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {
	private static final String TAG = "XmlUtil";

	/**
	 * Returns true once the whole file is parsed and stored. On an XML or IO error it returns
	 * false and stores nothing, since the results are handed over only after the loop.
	 */
	public static boolean pullParse(Context context) {
	    ArrayList<SourceDataItem> mSourceLists = new ArrayList<SourceDataItem>();
		// The device's source ids; when null or empty, every SourceList entry is kept apart from
		// the board exclusion below.
		int[] sourceList = SourceManagerInterface.getSourceList();
		String supportDtv = SystemProperties.get("persist.app.support", "dtmb");
		LogHelper.d(TAG, "supportDtv : " + supportDtv);

		ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
		ArrayList<MenuInfo> menuNodes = new ArrayList<MenuInfo>();
		MenuInfo allMenu = new MenuInfo();
		// depth counts the Items open at the parser's position, and id numbers Items in start-tag
		// order from 0. For example, <Item A><Item B/></Item><Item C/> gives A=0, B=1 and C=2,
		// with A as B's parent.
		int depth = 0;
		int id = 0;
		// get the xmlFactory object
		XmlPullParserFactory factory;
		InputStream in = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// open the xmlfile
			if (Util.isXMH811B()) {
				in = context.getResources().openRawResource(R.raw.config_all_xm_h811_b);
			} else {
				in = context.getResources().openRawResource(R.raw.config_all);
			}
			parser.setInput(in, "utf-8");
			// get the current event
			int eventType = parser.getEventType();

			// go through the document in a loop
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("Item")) {
						MenuInfo item = new MenuInfo();
						item.setId(id++);
						item.setName(parser.getAttributeValue(null, "name"));

						item.setType(parser.getAttributeValue(null, "type"));

						item.setAtvAction(parser.getAttributeValue(null, "atvaction"));

						item.setDtvAction(parser.getAttributeValue(null, "dtvaction"));

						item.setAction(parser.getAttributeValue(null, "action"));

						item.setGroupType(parser.getAttributeValue(null, "grouptype"));

						item.setmIcon(parser.getAttributeValue(null, "icon"));

						item.setEnable(parser.getAttributeValue(null, "enable"));

						menuNodes.add(item);

						// menuNodes holds the open Items, so at depth 1 it is [A, item] and
						// get(0) is the parent A.
						if (depth > 0) {
							item.setParent(menuNodes.get(depth - 1));
							item.setParentId(menuNodes.get(depth - 1).getId());
						} else {
							item.setParentId(0);
						}

						// Raised after the parent lookup, so depth - 1 above points at the parent
						// and not at the item itself.
						depth++;

						list.add(item);
					}

					if (parser.getName().equals("SourceList")) {

						String sourchString = parser.getAttributeValue(null, "source");
						int sourceID = Integer.parseInt(sourchString);

						String nameString = parser.getAttributeValue(null, "name");

						String iconString = parser.getAttributeValue(null, "icon");
						// getIdentifier returns 0 when no drawable has that name, and that 0 is
						// stored as it is.
						int iconID = context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());

						String bgString = parser.getAttributeValue(null, "background");
						int backgroundID = context.getResources().getIdentifier(bgString, "drawable", context.getPackageName());

						// String resources are looked up by the lower-cased name, e.g. name HDMI1
						// looks up hdmi1.
						int nameID = context.getResources().getIdentifier(nameString.toLowerCase(), "string", context.getPackageName());

						// One entry is added per matching element of sourceList, so an id listed
						// twice there is added twice.
						if (sourceList != null && sourceList.length > 0) {
							for (int i = 0; i < sourceList.length; i++) {
								if (sourceList[i] == sourceID) {
									// These ids are kept only when the element's name equals the
									// supported DTV property, ignoring case. With the default
									// dtmb, only a SourceList named DTMB survives.
									if (sourceID == 18 || sourceID == 21 || sourceID == 19) { //  dtv
										if (!nameString.equalsIgnoreCase(supportDtv)) {
											continue;
										}
									}

									// On that board, ids 1 and 2 are dropped; continue moves on to
									// the next sourceList element.
									if(Util.isXMH811B() && (sourceID == 1 || sourceID == 2)){
										continue;
									}

									mSourceLists.add(new SourceDataItem(sourceID, nameID, iconID, backgroundID));
								}
							}
						} else {
							if(Util.isXMH811B() && (sourceID == 1 || sourceID == 2)){
								// This break leaves the switch, so the element is dropped just as
								// the continue above drops it.
								break;
							}

							mSourceLists.add(new SourceDataItem(sourceID, nameID, iconID, backgroundID));
						}

					}
					break;
				case XmlPullParser.END_TAG:
					// Only an Item end tag lowers the depth; the guard keeps remove in range.
					if (parser.getName().equals("Item")) {
						depth--;
						if (depth >= 0) {
							menuNodes.remove(depth);
						}
					}
					break;
				default:
					break;
				}
				// here equal to parser.next()
				eventType = parser.next();
			}

			allMenu.setMenus(list);

			// The application object must be this MyApplication class, or the cast throws
			// ClassCastException.
			MyApplication myApp = (MyApplication) context.getApplicationContext();
			myApp.setMenuInfo(allMenu);
			myApp.setSourceLists(mSourceLists);
			LogHelper.d(TAG, "parse finish");
		} catch (XmlPullParserException e) {
			LogHelper.e(TAG, "parse error");
			return false;
		} catch (IOException e) {
			LogHelper.e(TAG, "IOException parse error");
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogHelper.e(TAG, e.getMessage());
				}
			}
		}

		return true;
	}

	/**
	 * Parses version A's menu file fileName on a background task (MyAsyncTask); the listener runs
	 * on the UI thread once the parse is over.
	 */
	public static void startSyncParser(Context context, String fileName,
			MyAsyncTask.OnParseStatusListener listener) {
		MyAsyncTask task = new MyAsyncTask(context, fileName);
		task.registerParseListener(listener);
		// The listener is registered before execute, so it is in place before the task can finish.
		task.execute(0);
	}

	/**
	 * Parses version A's menu file res/raw/fileName.xml into a tree of data.MenuItem: each Item
	 * element becomes a child of the Item around it. Every top-level item is stored in the
	 * application under its id, where getSubMenuItem finds it. Returns false, storing nothing,
	 * when the file is missing or cannot be read or parsed.
	 */
	public static boolean pullParse(Context context, String fileName) {
		// getIdentifier returns 0 when no raw resource has that name.
		int resId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
		if (resId == 0) {
			LogHelper.e(TAG, "no menu file " + fileName);
			return false;
		}
		ArrayList<MenuItem> roots = new ArrayList<MenuItem>();
		// The Items open at the parser's position, outermost first.
		ArrayList<MenuItem> openItems = new ArrayList<MenuItem>();
		InputStream in = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			in = context.getResources().openRawResource(resId);
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only Item elements count; other elements are skipped, and Items inside them
				// still nest under the innermost open Item.
				if (eventType == XmlPullParser.START_TAG && "Item".equals(parser.getName())) {
					MenuItem item = toMenuItem(parser);
					if (openItems.isEmpty()) {
						roots.add(item);
					} else {
						// The last open Item is the innermost, hence the parent. In <Item a><Item
						// b/></Item><Item c/>, b becomes a's child while a and c are roots.
						MenuItem parent = openItems.get(openItems.size() - 1);
						item.setParent(parent);
						parent.addChildrenItem(item);
					}
					openItems.add(item);
				} else if (eventType == XmlPullParser.END_TAG && "Item".equals(parser.getName())) {
					// Each Item end tag closes the innermost open Item, matching the add made on
					// its start tag.
					openItems.remove(openItems.size() - 1);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogHelper.e(TAG, "parse error " + fileName);
			return false;
		} catch (IOException e) {
			LogHelper.e(TAG, "IOException parse error " + fileName);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogHelper.e(TAG, e.getMessage());
				}
			}
		}
		// A different MyApplication from the one the other pullParse uses, reached through its
		// static instance rather than the context.
		com.selnelor.tvsetting.main.MyApplication app = com.selnelor.tvsetting.main.MyApplication.getInstance();
		// Only roots are stored; their descendants are reached through the children each parent
		// was given.
		for (MenuItem root : roots) {
			app.setSubMenuItem(root.getId(), root);
		}
		LogHelper.d(TAG, "parse finish " + fileName);
		return true;
	}

	/**
	 * One menu node from the attributes of an Item element; type and enable are set only when
	 * given.
	 */
	private static MenuItem toMenuItem(XmlPullParser parser) {
		MenuItem item = new MenuItem();
		item.setId(parser.getAttributeValue(null, "id"));
		item.setName(parser.getAttributeValue(null, "name"));
		String type = parser.getAttributeValue(null, "type");
		// A missing type or enable leaves MenuItem's own value untouched. The other attributes are
		// passed on even when absent, as null.
		if (type != null) {
			item.setType(type);
		}
		String enable = parser.getAttributeValue(null, "enable");
		if (enable != null) {
			item.setStatus(enable);
		}
		item.setIcon(parser.getAttributeValue(null, "icon"));
		item.setGroupType(parser.getAttributeValue(null, "grouptype"));
		item.setActivity(parser.getAttributeValue(null, "activity"));
		item.setDtvActivity(parser.getAttributeValue(null, "dtvactivity"));
		item.setAction(parser.getAttributeValue(null, "action"));
		item.setPackage(parser.getAttributeValue(null, "package"));
		item.setInclude(parser.getAttributeValue(null, "include"));
		// max and offset are passed on as the raw attribute strings.
		item.setMaxProgress(parser.getAttributeValue(null, "max"));
		item.setOffsetProgress(parser.getAttributeValue(null, "offset"));
		return item;
	}
}
