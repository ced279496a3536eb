/*
 * Downloads each RSS feed address in turn on a background thread and parses it into a DOM
 * document. Every item element becomes a FeedItem, and the collected items are then shown in a
 * grid. The constructor builds a progress dialog that onPreExecute shows and onPostExecute
 * dismisses. doInBackground calls Getdata and then processXml for each address, and both append to
 * the shared feedItems list in feed order. The grid adapter and the click handler read that same
 * list, so a tap at a position opens the link of the item at that position.
 */
package com.elvalio.itelmobiledialer.newsfeed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadRss extends AsyncTask<Void,Void,Void> {
    /**
     * Reassigned by every Getdata call, so once the task has run it holds the last address tried.
     */
    URL url;
    Context context;
    /**
     * Filled on the background thread and read in onPostExecute, which runs after doInBackground
     * returns. This same list instance is handed to the adapter.
     */
    ArrayList<FeedItem> feedItems;
    GridView gridView;
    ArrayList<String> addresses;
    ProgressDialog progressDialog;

    // Constructor
    public ReadRss(Context context, GridView gridView, ArrayList<String> urls) {
        this.context = context;
        this.gridView=gridView;
        this.addresses = urls;
        feedItems = new ArrayList<>();
        // The dialog is built from the given context here, shown in onPreExecute and dismissed in
        // onPostExecute, whether or not any feed loaded.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Feeds are fetched one after another, not in parallel. A null document from a failed
        // fetch is still passed on and simply adds nothing.
        for (int i = 0; i<addresses.size(); i++){
            Document document = Getdata(addresses.get(i));
            processXml(document);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        super.onPostExecute(args);
        progressDialog.dismiss();
        // An empty list means every feed failed or none had items. The grid then keeps whatever
        // adapter it had before, and only the toast appears.
        if(!(feedItems.size()==0)){
            RssAdapter adapter = new RssAdapter(context,feedItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's getItem returns null, so the tapped item is looked up by
                    // position in this same shared list.
                    NewsfeedWebviewActivity.start(context,feedItems.get(position).getLink(), "Newsfeed",true);
                }
            });
        }else {
            Toast.makeText(context, "There is some problem loading the data", Toast.LENGTH_LONG).show();
        }
    }

    private void processXml(Document document) {

        // A null document comes from the failure path of Getdata and leaves feedItems unchanged.
        if (document!=null){
            // Declared once per feed and reused across items. Each value is stored on the current
            // item right after it is read, so a value left from an earlier item never reaches an
            // item that lacks that element.
            String title="",description="",pubDate="",link="",thumbnailUrl="",sourcName="";
            Element root = document.getDocumentElement();

            Node channel=null;
            NodeList rootChildNodes= root.getChildNodes();
            // Only direct children of the root are checked, and if several are named channel the
            // last one wins. A document whose root has no channel child yields no items.
            for(int i=0; i<rootChildNodes.getLength(); i++){
                Node node = rootChildNodes.item(i);
                if(node.getNodeName().equalsIgnoreCase("channel")){
                    channel=node;
                }
            }
            if (channel==null){
                return;
            }
            NodeList channelChildNodes = channel.getChildNodes();
            for (int j = 0; j<channelChildNodes.getLength(); j++){
                Node channelChild = channelChildNodes.item(j);
                NodeList itemChildNodes;
                // The channel title must appear before the items to be used. An item met before
                // the title gets an empty source name.
                if (channelChild.getNodeName().equalsIgnoreCase("title")){
                    sourcName=channelChild.getTextContent();
                    Log.d("rakib", sourcName+"\n");
                }
                if(channelChild.getNodeName().equalsIgnoreCase("item")){
                    itemChildNodes=channelChild.getChildNodes();
                        FeedItem item = new FeedItem();
                        // Two particular channel titles are replaced by fixed display labels, and
                        // any other title is used as it is.
                        if (sourcName.equalsIgnoreCase("NYT > Top Stories")){
                            item.setSourcename("New York Times");
                        }else if (sourcName.equalsIgnoreCase("Technology")){
                            item.setSourcename("Technology:NYT");
                        }
                        else {
                            item.setSourcename(sourcName);
                        }
                        for(int l=0; l<itemChildNodes.getLength(); l++){
                            Node itemChild = itemChildNodes.item(l);
                            if (itemChild.getNodeName().equalsIgnoreCase("title")){
                                title=itemChild.getTextContent();
                                item.setTitle(title);
                            }
                            else if(itemChild.getNodeName().equalsIgnoreCase("content:encoded")){
                                description=itemChild.getTextContent();
                                // Removes anything between angle brackets with a non-greedy match,
                                // then trims. For example "<p>Hi <b>there</b></p>" becomes "Hi
                                // there". Both this branch and the description branch set the same
                                // field, so whichever element comes later in the item wins.
                                description=description.replaceAll("\\<.*?\\>","").trim();
                                item.setDescription(description);
                            }
                            else if(itemChild.getNodeName().equalsIgnoreCase("description")){
                                description=itemChild.getTextContent();
                                description=description.replaceAll("\\<.*?\\>","").trim();
                                item.setDescription(description);
                            }
                            else if(itemChild.getNodeName().equalsIgnoreCase("pubDate")){
                                pubDate=itemChild.getTextContent();
                                item.setPubDate(pubDate);
                            }

                            else if (itemChild.getNodeName().equalsIgnoreCase("link")){
                                link=itemChild.getTextContent();
                                item.setLink(link);
                            }
                            else if(itemChild.getNodeName().equalsIgnoreCase("image")){
                                // For an image element only its url child is read. Other children
                                // are ignored.
                                NodeList imageNode = itemChild.getChildNodes();
                                for (int i = 0; i<imageNode.getLength(); i++){
                                    Node image = imageNode.item(i);
                                    if(image.getNodeName().equalsIgnoreCase("url")){
                                        thumbnailUrl=image.getTextContent();
                                        item.setThumbnailUrl(thumbnailUrl);
                                    }
                                }
                            }
                            else if(itemChild.getNodeName().equalsIgnoreCase("media:thumbnail")){
                                // Reads the attribute at index 0 of the element's attribute map
                                // rather than looking an attribute up by name.
                                thumbnailUrl=itemChild.getAttributes().item(0).getTextContent();
                                item.setThumbnailUrl(thumbnailUrl);
                            }

                            else if(itemChild.getNodeName().equalsIgnoreCase("media:content") && !sourcName.equalsIgnoreCase("Wired")){
                                if (sourcName.equalsIgnoreCase("NYT > Top Stories")){
                                    thumbnailUrl = itemChild.getAttributes().item(2).getTextContent();
                                }
                                else if (sourcName.equalsIgnoreCase("Firstpost Tech Latest News")){
                                    thumbnailUrl = itemChild.getAttributes().item(0).getTextContent();
                                }else {
                                    thumbnailUrl = itemChild.getAttributes().item(1).getTextContent();
                                }

                                item.setThumbnailUrl(thumbnailUrl);
                            }

                        }
                        // Every item element is added, even when it had no title, link or
                        // thumbnail child.
                        feedItems.add(item);

                }
            }

        }

    }

    /**
     * Any exception (bad URL, network failure, an error status surfaced by getInputStream, or a
     * parse error) is printed and turned into a null return. processXml treats a null return as an
     * empty feed.
     */
    public Document Getdata(String address) {

        try {

            url=new URL(address);
            HttpURLConnection urlConnection= (HttpURLConnection) url.openConnection();
            InputStream inputStream=null;
            try {
                urlConnection.setRequestMethod("GET");
                inputStream=urlConnection.getInputStream();

                DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
                // Remote feeds must not pull in external entities
                try {
                    // If the parser does not support these features, the exception is ignored and
                    // parsing continues with the parser's defaults.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder= factory.newDocumentBuilder();
                // The whole response is parsed into memory before the finally block closes the
                // stream.
                Document xmlDoc = documentBuilder.parse(inputStream);

                return xmlDoc;
            } finally {
                // Runs whether parse returned or threw, so the stream and the connection are
                // released on both paths after the document has been built.
                if (inputStream!=null) inputStream.close();
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
