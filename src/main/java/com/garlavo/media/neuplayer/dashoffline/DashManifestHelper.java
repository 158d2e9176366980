/*
 * Prepares a DASH manifest for offline download. setManifest stores the manifest text and its URL
 * without query. getTracks parses the text with ExoPlayer's DashManifestParser into one track per
 * representation, then walks the same XML with DOM to copy each AdaptationSet's contentType
 * attribute onto the matching tracks. selectTracks uses the track list saved by getTracks to
 * rewrite the manifest text without the unselected tracks. getTrackSegments uses the saved parsed
 * manifest to attach segment URLs, with paths relative to the manifest URL, to the caller's
 * selected tracks. getTracks must run before both of them, because it fills the
 * allTracksInManifest and dashManifest fields they read.
 */
package com.garlavo.media.neuplayer.dashoffline;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.DashWrappingSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DashManifestHelper {
    private String TAG = "DashManifestHelper";

    /**
     * Manifest URL without query or fragment; it is the base for parseManifest and the reference
     * directory for segment paths in getTrackSegments.
     */
    private String url;
    private String manifest;

    private DashManifest dashManifest;
    /**
     * Filled by getTracks and kept by this helper; selectTracks and getTrackSegments return early
     * while it is null or empty.
     */
    private List<DashOfflineTrack> allTracksInManifest;

    public DashManifestHelper() {
        url = "";
        manifest = "";
        dashManifest = null;
        allTracksInManifest = null;
    }

    // takes the original manifest url and it's manifest string
    public void setManifest(String url, String manifest) {
        // Stripping the query keeps getRelativePath comparing only paths, so every stored path is
        // free of request parameters.
        this.url = parseMpdUrl(url);
        this.manifest = manifest;
    }

    // returns url without all trailing parameters
    public static String parseMpdUrl(String url) {
        Uri uri = Uri.parse(url);
        // Uri.getPort returns -1 when the URL names no port, so no ":port" part is written in that
        // case.
        String port = uri.getPort() == -1 ? "" : ":" + Integer.toString(uri.getPort());

        String parsedUrl = uri.getScheme() + "://" + uri.getHost() + port + uri.getPath();

        return parsedUrl;
    }

    // returns all the available tracks in manifest
    public List<DashOfflineTrack> getTracks() {
        // empty the all tracks list
        allTracksInManifest = new ArrayList<>();

        // parseManifest also stores its result in the dashManifest field, which getTrackSegments
        // reads later; on a parse failure the empty list is returned.
        dashManifest = parseManifest();
        if (dashManifest == null) {
            return allTracksInManifest;
        }

        // Parse all the track params and store them in the tracks list
        for (int periodIndex = 0; periodIndex < dashManifest.getPeriodCount(); periodIndex++) {

            Period period = dashManifest.getPeriod(periodIndex);
            List<AdaptationSet> adaptationSetList = period.adaptationSets;
            for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSetList.size(); adaptationSetIndex++) {

                AdaptationSet adaptationSet = adaptationSetList.get(adaptationSetIndex);
                for (int representationIndex = 0; representationIndex < adaptationSet.representations.size(); representationIndex++) {

                    Representation representation = adaptationSet.representations.get(representationIndex);

                    // create the track and its parameter object
                    DashOfflineTrack track = new DashOfflineTrack();
                    DashOfflineTrackParam param = new DashOfflineTrackParam();

                    // periodId is the period's position in the manifest, while the two ids below
                    // come from the manifest itself; getTrackSegments and selectTracks match
                    // tracks on these values.
                    param.periodId = periodIndex;
                    param.adaptationSetId = adaptationSet.id;
                    param.representationId = representation.format.id;

                    param.type = adaptationSet.type;
                    param.bandwidth = representation.format.bitrate;
                    param.width = representation.format.width;
                    param.height = representation.format.height;
                    param.lang = representation.format.language;
                    param.audioSamplingRate = representation.format.sampleRate;

                    track.setParam(param);
                    allTracksInManifest.add(track);
                }
            }
        }

        // A second pass over the raw XML is needed because contentType is taken here from the
        // AdaptationSet element's attribute; getAttribute yields an empty string when it is
        // absent.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // getBytes uses the platform default charset to turn the stored text back into bytes
            // for the DOM parser.
            InputStream is = new ByteArrayInputStream(manifest.getBytes());
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.normalize();

            // The element search spans all periods, so tracks are matched only on adaptation set
            // id and representation id.
            NodeList adaptationSetList = doc.getElementsByTagName("AdaptationSet");
            for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSetList.getLength(); adaptationSetIndex++) {

                Element adaptationSet = (Element) adaptationSetList.item(adaptationSetIndex);

                String contentType = adaptationSet.getAttribute("contentType");
                int adaptationSetId = getAdaptationSetId(adaptationSet);

                NodeList representationList = adaptationSet.getElementsByTagName("Representation");
                for (int representationIndex = 0; representationIndex < representationList.getLength(); representationIndex++) {

                    String representationId = ((Element)representationList.item(representationIndex)).getAttribute("id");

                    // find the matching track for this representation and set it's contentType
                    Iterator<DashOfflineTrack> it = allTracksInManifest.iterator();
                    while (it.hasNext()) {
                        DashOfflineTrack track = it.next();
                        if (track.getParam().adaptationSetId == adaptationSetId) {
                            if (track.getParam().representationId.equals(representationId)) {
                                track.getParam().contentType = contentType;
                                // Only the first stored track with that id pair gets the
                                // contentType; when two periods repeat the same ids, the later
                                // track does not get its contentType here.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            // Failures of this pass are only printed, so the tracks are still returned, without
            // contentType.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Return copies of the available tracks that share their params
        List<DashOfflineTrack> ret = new ArrayList<>();
        Iterator<DashOfflineTrack> it = allTracksInManifest.iterator();
        while (it.hasNext()) {

            DashOfflineTrack track;
            DashOfflineTrackParam param = it.next().getParam();

            track = new DashOfflineTrack();
            track.setParam(param);

            ret.add(track);
        }

        return ret;
    }

    // returns a new mainfest string with only the chosen tracks available
    public String selectTracks(List<DashOfflineTrack> selectedTracks) {

        // Returns null when getTracks has not run or found no tracks.
        if (allTracksInManifest == null || allTracksInManifest.isEmpty()) {
            return null;
        }

        // See if we need to modify the manifest string
        List<DashOfflineTrack> tracksToBeRemoved = new ArrayList<>();
        // A stored track is kept when compare on any selected track's param reports a match; every
        // other stored track is collected for removal.
        Iterator<DashOfflineTrack> allTracksIterator = allTracksInManifest.iterator();
        while (allTracksIterator.hasNext()) {

            DashOfflineTrack tmpTrack = allTracksIterator.next();

            boolean isSelectedTrack = false;
            Iterator<DashOfflineTrack> it = selectedTracks.iterator();
            while (it.hasNext()) {

                DashOfflineTrack track = it.next();

                if (track.getParam().compare(tmpTrack.getParam())) {
                    isSelectedTrack = true;
                    break;
                }
            }

            if (!isSelectedTrack) {
                tracksToBeRemoved.add(tmpTrack);
            }
        }

        // there are no modification to be done on the manifest string
        if (tracksToBeRemoved.isEmpty()) {
            // The original text is returned unchanged here, without a DOM round trip.
            return manifest;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            InputStream is = new ByteArrayInputStream(manifest.getBytes());
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            doc.normalize();

            // The NodeList from getElementsByTagName is live, so removing an element shifts the
            // later items down by one; the index decrements below rely on this.
            NodeList adaptationSetList = doc.getElementsByTagName("AdaptationSet");
            for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSetList.getLength(); adaptationSetIndex++) {

                Element adaptationSet = (Element) adaptationSetList.item(adaptationSetIndex);

                String contentType = adaptationSet.getAttribute("contentType");
                // Uses the same id rule as getTracks, so a set without an id attribute matches
                // tracks whose adaptationSetId is AdaptationSet.ID_UNSET.
                int adaptationSetId = getAdaptationSetId(adaptationSet);

                NodeList representationList = adaptationSet.getElementsByTagName("Representation");
                for (int representationIndex = 0; representationIndex < representationList.getLength(); representationIndex++) {

                    Element representation = (Element) representationList.item(representationIndex);
                    String representationId = representation.getAttribute("id");

                    // check whether this representation belongs to a track to be removed
                    boolean isSelected = false;
                    Iterator<DashOfflineTrack> it = tracksToBeRemoved.iterator();
                    while (it.hasNext()) {
                        DashOfflineTrack track = it.next();
                        if (track.getParam().adaptationSetId == adaptationSetId) {
                            if (track.getParam().representationId.equals(representationId)) {
                                isSelected = true;
                                break;
                            }
                        }
                    }

                    if (!isSelected) {
                        continue;
                    }

                    // Removing the whole set drops every representation in it, selected ones
                    // included, and leaves this set's representation loop.
                    if (contentType.equals("audio") || contentType.equals("text") || contentType.equals("metadata")) {
                        // if the track being removed is audio, text or metadata, then remove the whole AdaptationSet tag
                        adaptationSet.getParentNode().removeChild(adaptationSet);
                        // After the removal the next set has moved into this index, so stepping
                        // back makes the outer loop read it next instead of skipping it.
                        adaptationSetIndex--;
                        break;

                    } else if (contentType.equals("video")) {
                        // if the track being removed is video, then remove only the representation
                        representation.getParentNode().removeChild(representation);
                        // Same reason as above: the next representation now sits at this index.
                        representationIndex--;
                        continue;

                    } else {
                        // Any other contentType, including an empty one from a missing attribute,
                        // stops checking this set and leaves all its representations in the
                        // output.
                        break;
                    }
                }
            }

            // The Transformer is created without output properties and serializes the edited DOM
            // back to text.
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);

            return writer.toString();

        } catch (ParserConfigurationException e) {
            // Every parse or serialization failure makes the method return null.
            e.printStackTrace();
            return null;

        } catch (SAXException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return null;

        } catch (TransformerException e) {
            e.printStackTrace();
            return null;
        }
    }

    // parses the list of given tracks to find all of its available segments
    public void getTrackSegments(List<DashOfflineTrack> selectedTracks) {

        if (allTracksInManifest == null || allTracksInManifest.isEmpty()) {
            return;
        }

        // Relies on dashManifest from getTracks; a non-empty track list means that parse
        // succeeded.
        for (int periodIndex = 0; periodIndex < dashManifest.getPeriodCount(); periodIndex++) {

            Period period = dashManifest.getPeriod(periodIndex);
            // The period duration is what the segment index needs to count segments in this
            // period.
            long periodDuration = dashManifest.getPeriodDurationUs(periodIndex);
            List<AdaptationSet> adaptationSetList = period.adaptationSets;

            for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSetList.size(); adaptationSetIndex++) {

                AdaptationSet adaptationSet = adaptationSetList.get(adaptationSetIndex);

                for (int representationIndex = 0; representationIndex < adaptationSet.representations.size(); representationIndex++) {

                    Representation representation = adaptationSet.representations.get(representationIndex);

                    DashOfflineTrack track = new DashOfflineTrack();
                    DashOfflineTrackParam param = new DashOfflineTrackParam();
                    param.periodId = periodIndex;
                    param.adaptationSetId = adaptationSet.id;
                    param.representationId = representation.format.id;

                    boolean download = false;
                    // On a match the loop breaks with track pointing at the caller's object, so
                    // setSegments below writes onto the tracks the caller passed in.
                    Iterator<DashOfflineTrack> it = selectedTracks.iterator();
                    while (it.hasNext()) {
                        track = it.next();

                        if (periodIndex == track.getParam().periodId &&
                                adaptationSet.id == track.getParam().adaptationSetId &&
                                representation.format.id.equals(track.getParam().representationId)) {

                            download = true;
                            break;
                        }
                    }

                    if (download) {

                        List<DashOfflineSegment> segments = new ArrayList<>();

                        // the requested base url
                        String base = representation.baseUrl;
                        // Directory of the representation's base URL relative to the manifest's
                        // directory, for example "v" for ".../a/v/x.mp4" under ".../a/m.mpd".
                        String basePath = getRelativePath(this.url, base);

                        representation.getIndexUri();
                        DashSegmentIndex segIndex = representation.getIndex();

                        // Without a segment index the whole representation is stored as one
                        // segment located at its base URL.
                        if (segIndex == null) {
                            segments.add(new DashOfflineSegment(base, basePath));
                            track.setSegments(segments);

                        } else {
                            String contentType = track.getParam().contentType;

                            boolean parseSegments = false;
                            // For metadata tracks each segment is also downloaded and read as a
                            // list of further URLs to store.
                            if (contentType != null && contentType.equals("metadata")) {
                                parseSegments = true;
                            }

                            // A count of -1 means the index cannot give a count, so no segment
                            // list is set for this track.
                            long segCount = segIndex.getSegmentCount(periodDuration);
                            if (segCount != -1) {
                                long firstSegmentNum = segIndex.getFirstSegmentNum();
                                // Last segment number, inclusive: first 5 with count 3 gives 7,
                                // and the loop visits 5, 6 and 7.
                                long segNum = firstSegmentNum + segCount - 1;

                                for (long num = firstSegmentNum; num <= segNum; num++) {

                                    RangedUri rangedUri = segIndex.getSegmentUrl(num);
                                    // Segment URLs in the index may be relative, so they are
                                    // resolved against the representation's base URL.
                                    String segmentUrl = rangedUri.resolveUriString(base);
                                    String segmentPath = getRelativePath(this.url, segmentUrl);

                                    segments.add(new DashOfflineSegment(segmentUrl, segmentPath));

                                    if (parseSegments) {
                                        // Fetch the segment and collect the uris listed in it
                                        HttpURLConnection connection = null;
                                        try {
                                            // A blocking HTTP request per segment, so this method
                                            // must not run on Android's main thread.
                                            connection = (HttpURLConnection) new URL(segmentUrl).openConnection();
                                            InputStream in = connection.getInputStream();
                                            InputStreamReader isr = new InputStreamReader(in);
                                            BufferedReader reader = new BufferedReader(isr);
                                            String line = reader.readLine();
                                            while (line != null) {

                                                line = line.trim();
                                                // Skip empty, header and cue timing lines
                                                if (!line.isEmpty() &&
                                                        !line.startsWith("WEBVTT") &&
                                                        !line.startsWith("X-TIMESTAMP-MAP") &&
                                                        !line.contains("-->")) {

                                                    // Each remaining line is taken as a URL, relative
                                                    // ones being resolved against the representation's
                                                    // base URL.
                                                    String url = UriUtil.resolveToUri(base, line).toString();
                                                    // Unlike segment paths, these are made relative to
                                                    // the base URL and not to the manifest URL.
                                                    String urlPath = getRelativePath(base, url);

                                                    segments.add(new DashOfflineSegment(url, urlPath));
                                                }
                                                line = reader.readLine();
                                            }
                                        } catch (Exception e) {
                                            // A failed fetch is only printed; entries collected up
                                            // to that point are kept.
                                            e.printStackTrace();
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                    }
                                }

                                // Replaces the track's segment list with everything collected for
                                // this representation.
                                track.setSegments(segments);
                            }
                        }
                    }
                }
            }
        }
    }

    private static DashSegmentIndex getSegmentIndex(DataSource dataSource, int trackType, com.google.android.exoplayer2.source.dash.manifest.Representation representation) throws IOException, InterruptedException {
        // Prefers the index already in the representation; otherwise the chunk index is loaded
        // through the data source and wrapped with the representation's presentation time offset,
        // or null is returned when none loads.
        DashSegmentIndex segmentIndex = representation.getIndex();
        if (segmentIndex != null) {
            return segmentIndex;
        }
        ChunkIndex seekMap = DashUtil.loadChunkIndex(dataSource, trackType, representation);
        return seekMap == null ? null : new DashWrappingSegmentIndex(seekMap, representation.presentationTimeOffsetUs);
    }

    private DashManifest parseManifest() {
        InputStream is;

        is = new ByteArrayInputStream(manifest.getBytes());
        DashManifestParser dashManifestParser = new DashManifestParser();
        try {
            // The manifest URL is passed so the parser can resolve relative base URLs against it.
            dashManifest = dashManifestParser.parse(Uri.parse(this.url), is);

        } catch (IOException e) {
            // The field is reset too, so a failed parse does not leave an earlier manifest for
            // getTrackSegments.
            dashManifest = null;
            e.printStackTrace();
        }

        return dashManifest;
    }

    // strips the common path
    private String getRelativePath(String baseUrl, String url) {

        // Both paths are cut to their directories and the result is the part of the url's
        // directory below the base's; "" means the same directory, an empty input, or a url
        // outside the base.
        if (baseUrl.isEmpty() || url.isEmpty()) {
            return "";
        }

        String path1 = baseUrl.trim();
        String path2 = url.trim();

        int index;

        // cut off the query part of the url
        index = path1.indexOf("?");
        // Queries are removed first, because a "/" inside a query would otherwise be taken as the
        // last path separator below.
        if (index != -1) {
            path1 = path1.substring(0, index);
        }

        index = path2.indexOf("?");
        if (index != -1) {
            path2 = path2.substring(0, index);
        }

        // Skip the last part of the path
        index = path1.lastIndexOf("/");
        if (index != -1) {
            path1 = path1.substring(0, index);
        }

        index = path2.lastIndexOf("/");
        if (index != -1) {
            path2 = path2.substring(0, index);
        }

        if (path2.compareTo(path1) == 0) {
            return "";
        } else if (path2.indexOf(path1) == 0) {
            if (path2.length() > path1.length()) {
                return path2.substring(path1.length() + 1, path2.length());
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * An adaptation set without an id gets AdaptationSet.ID_UNSET.
     */
    private static int getAdaptationSetId(Element adaptationSet) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id, which the callers'
        // catch blocks do not handle.
        String id = adaptationSet.getAttribute("id");
        return id.isEmpty() ? AdaptationSet.ID_UNSET : Integer.parseInt(id);
    }
}
