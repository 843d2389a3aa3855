/*
 * Keeps the product list in one cached instance: the constructor reads the bundled XML,
 * getInstance returns the instance for the application Context, and update swaps in a fetched
 * list. Lookups by id scan whichever list is current. The field is volatile and replaced whole, so
 * a lookup sees either the old or the new list, never a half-built one.
 */
package wj.utils;

import android.content.Context;
import android.util.Xml;

import com.fenvabex.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The products for sale, from the IAP XML that ships with the app (res/raw/iap_info.xml: iap items
 * with id, name, description, price), or once fetched by WJUtils.syncIapInfoFormServer, from there.
 */
public class XmlUtils {
    private static XmlUtils instance;
    private final Context context;
    private volatile List<IapInfo> items;

    private XmlUtils(Context context) {
        this.context = context;
        try (InputStream in = context.getResources().openRawResource(wj.utils.base.R.raw.iap_info)) {
            items = parse(in);
        } catch (Exception e) {
            LogUtils.E("read iap info failed. " + e);
            // An unreadable bundled file leaves an empty list, so lookups return null rather than
            // fail.
            items = new ArrayList<>();
        }
    }

    public static synchronized XmlUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application Context builds a new instance from the bundled XML, dropping any
        // fetched list.
        if (instance == null || instance.context != app) {
            instance = new XmlUtils(app);
        }
        return instance;
    }

    /** The product with this id, or null. */
    public IapInfo getIapInfoByPID(String pid) {
        for (IapInfo info : items) {
            // pid must not be null, since equals is called on it; items with no id never match.
            if (pid.equals(info.productID)) {
                return info;
            }
        }
        return null;
    }

    /** Serves the items of the fetched XML from now on, if it has any. */
    void update(String xml) throws Exception {
        List<IapInfo> fetched = parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // An empty fetched list, e.g. a reply with no iap tags, keeps the current items; a parse
        // error throws before the swap.
        items = fetched.isEmpty() ? items : fetched;
    }

    private static List<IapInfo> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        List<IapInfo> list = new ArrayList<>();
        // iap start tags count at any depth; other tags are skipped.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "iap".equals(parser.getName())) {
                list.add(new IapInfo(parser));
            }
        }
        return list;
    }

    public static class IapInfo {
        private final String productID;
        private final String productName;
        private final String productDescription;
        private final String productPrice;

        IapInfo(XmlPullParser item) {
            // A missing attribute is stored as null.
            productID = item.getAttributeValue(null, "id");
            productName = item.getAttributeValue(null, "name");
            productDescription = item.getAttributeValue(null, "description");
            productPrice = item.getAttributeValue(null, "price");
        }

        public String getProductID() {
            return productID;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public String getProductPrice() {
            return productPrice;
        }
    }
}
