/*
 * Cursor adapter for the search box's URL suggestions. runQueryOnBackgroundThread builds a
 * MatrixCursor with id, keyword, URL and type columns. It fills the cursor with up to 5
 * suggestions parsed from an XML web response and up to 2 from PuffinSuggestionSource. bindView
 * turns each row into a UrlSuggestion through suggestionMapper and fills the item layout.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.fenvoro.appTV.model.UrlSuggestion;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SearchSuggestionAdapter extends ResourceCursorAdapter {
    public ViewCounters suggestionMapper = new ViewCounters();
    /**
     * Next _id given by copySuggestions; it is reset to 10 at the start of each query.
     */
    public int idCounter = 10;
    /**
     * The query is read from this field rather than from the constraint argument, so it must be
     * set before filtering starts.
     */
    public String query = "";
    public Cursor currentCursor = null;

    /**
     * The value field matches the type column that copySuggestions writes: web suggestions use 2
     * and Puffin suggestions use 3.
     */
    public enum SuggestionType {
        HISTORY(0),
        BOOKMARK(1),
        GOOGLE_SUGGESTION(2),
        PUFFIN_SUGGESTION(3);

        public final int value;

        SuggestionType(int value) {
            this.value = value;
        }

        /**
         * A number outside 0 to 3 yields null.
         */
        public static SuggestionType fromValue(int value) {
            switch (value) {
                case 0:
                    return HISTORY;
                case 1:
                    return BOOKMARK;
                case 2:
                    return GOOGLE_SUGGESTION;
                case 3:
                    return PUFFIN_SUGGESTION;
                default:
                    return null;
            }
        }
    }

    public SearchSuggestionAdapter(Context context) {
        // Starts with no cursor and no auto-requery; rows arrive later through changeCursor.
        super(context, R.layout.tv_url_suggestion_item, null, false);
    }

    public static void bindSuggestion(View view, UrlSuggestion suggestion) {
        ((TextView) view.findViewById(R.id.titleText)).setText(suggestion.keyword);
        TextView urlText = (TextView) view.findViewById(R.id.urlText);
        // An empty URL hides the second text line, and GONE also frees the space it took.
        if (suggestion.url.isEmpty()) {
            urlText.setVisibility(View.GONE);
        } else {
            urlText.setVisibility(View.VISIBLE);
            urlText.setText(suggestion.url);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.suggestionIcon);
        view.setTag(suggestion.suggestType);
        icon.setImageResource(R.drawable.tv_search_suggestion_icon);
    }

    /**
     * Copies at most count rows, from the first row of source, into cursor as (id, keyword, url,
     * type). Ids come from idCounter, so they stay unique across the calls of one query. An empty
     * source adds nothing, because isAfterLast is already true.
     */
    public final void copySuggestions(Cursor source, MatrixCursor cursor, int keywordIndex, int urlIndex, int type, int count) {
        int placed = 0;
        source.moveToFirst();
        while (!source.isAfterLast() && placed < count) {
            cursor.addRow(new Object[]{Integer.valueOf(this.idCounter), source.getString(keywordIndex), source.getString(urlIndex), Integer.valueOf(type)});
            this.idCounter++;
            placed++;
            source.moveToNext();
        }
    }

    @Override // android.widget.CursorAdapter
    public final void bindView(View view, Context context, Cursor cursor) {
        bindSuggestion(view, (UrlSuggestion) this.suggestionMapper.toSuggestion(cursor));
    }

    @Override
    public final String convertToString(Cursor cursor) {
        // Column 2 holds suggest_url and column 1 holds suggest_keyword; a row with a URL becomes
        // its URL, otherwise its keyword.
        String url = cursor.getString(2);
        if (!url.isEmpty()) {
            return url;
        }
        return cursor.getString(1);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        // super.changeCursor closes the cursor it replaces, and currentCursor then refers to the
        // new one.
        this.currentCursor = cursor;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // With 5 web rows and 2 Puffin rows, the ids run 10 to 14 and then 15 to 16.
        this.idCounter = 10;
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggest_keyword", "suggest_url", "type"});
        String url = this.query;
        String baseUrl = LemonUtilities.appContext.getString(R.string.search_suggestion_url);
        try {
            // The query is encoded as UTF-8 and appended to the base URL from resources; if the
            // encoding is unsupported, the raw text is appended instead.
            url = baseUrl + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = baseUrl + url;
        }
        ArrayList<String> keywords = new ArrayList<>();
        String response = null;
        // A failed fetch leaves response null, so building the reader throws at once, the catch
        // swallows it, and no web suggestions are added.
        try {
            response = HttpHelper.fetchString(url);
        } catch (Exception e) {
        }
        // Collect the "data" attribute of every <suggestion> element in the response
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(response));
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("suggestion")) {
                    keywords.add(parser.getAttributeValue(null, "data"));
                }
            }
        } catch (Exception e) {
        }
        MatrixCursor searchCursor = new MatrixCursor(new String[]{"", "suggest_keyword", "suggest_url"});
        for (String keyword : keywords) {
            searchCursor.addRow(new Object[]{Integer.valueOf(0), keyword, ""});
        }
        // At most 5 web suggestions are taken, each typed 2.
        copySuggestions(searchCursor, cursor, 1, 2, 2, 5);
        // The shared PuffinSuggestionSource is created on first use.
        if (PuffinSuggestionSource.instance == null) {
            PuffinSuggestionSource.instance = new PuffinSuggestionSource();
        }
        PuffinSuggestionSource source = PuffinSuggestionSource.instance;
        String currentQuery = this.query;
        MatrixCursor puffinCursor = new MatrixCursor(new String[]{"", "suggest_keyword", "suggest_url"});
        // When the source is disabled, puffinCursor stays empty and adds no rows.
        if (source.enabled) {
            PuffinSuggestionSource.prepare(currentQuery);
            try {
                JSONArray names = new JSONObject("").names();
                // Each name of the parsed JSON object becomes a keyword row with an empty URL; a
                // JSONException keeps the rows added so far.
                for (int i = 0; i < names.length(); i++) {
                    puffinCursor.addRow(new Object[]{Integer.valueOf(i), names.getString(i), ""});
                }
            } catch (JSONException e) {
            }
        }
        // At most 2 Puffin rows follow, each typed 3, so the result holds no more than 7 rows.
        copySuggestions(puffinCursor, cursor, 1, 2, 3, 2);
        // The temporary cursors are closed once their rows are copied; only the combined cursor is
        // returned, and the filter passes it on to changeCursor.
        searchCursor.close();
        puffinCursor.close();
        return cursor;
    }
}
