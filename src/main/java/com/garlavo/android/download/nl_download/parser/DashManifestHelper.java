/*
 * Turns a DASH manifest text into a flat list of per-representation tracks, rewrites the manifest
 * to keep only the chosen tracks, and expands the chosen tracks into segment URLs with paths
 * relative to the manifest for offline storage. Calls go in order: setManifest, then getTracks,
 * which parses with ExoPlayer's DashManifestParser and fills dashManifest and allTracksInManifest;
 * selectTracks and getTrackSegments rely on both. A track is keyed by period index, adaptation set
 * id and representation id. contentType is not taken from the parsed model but read again from the
 * raw XML through DOM and matched to tracks by adaptation set id and representation id.
 */
package com.garlavo.android.download.nl_download.parser;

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
     * The manifest URL without query or fragment; it is the base for parsing and the root against
     * which segment paths are made relative.
     */
    private String url = "";
    private String manifest = "";
    /**
     * Set only by parseManifest; getTrackSegments reads it without parsing again, so it reflects
     * the last getTracks call.
     */
    private DashManifest dashManifest = null;
    /**
     * Stays null until getTracks runs; selectTracks and getTrackSegments do nothing useful while
     * it is null or empty.
     */
    private List<DashOfflineTrack> allTracksInManifest = null;

    /**
     * Does not clear dashManifest or allTracksInManifest, so getTracks must be called again before
     * the other methods see the new text.
     */
    public void setManifest(String url, String manifest) {
        this.url = parseMpdUrl(url);
        this.manifest = manifest;
    }

    public static String parseMpdUrl(String url){
        Uri uri = Uri.parse(url);
        String port = "";
        if(uri.getPort() != -1)
            port = ":" + Integer.toString(uri.getPort());
        return uri.getScheme() + "://" + uri.getHost() + port + uri.getPath();
    }

    public List<DashOfflineTrack> getTracks() {
        // A fresh list is built on every call, replacing the one that selectTracks and
        // getTrackSegments compare against.
        allTracksInManifest = new ArrayList<>();
        DashManifest manifest = parseManifest();
        // A parse failure gives an empty list, which also makes the later methods return early.
        if(manifest == null)
            return allTracksInManifest;

        int childCount = manifest.getPeriodCount();

        for (int i = 0; i < childCount; i++) {
            Period period = manifest.getPeriod(i);

            List<AdaptationSet> adaptationSets = period.adaptationSets;
            int adaptationSetCount = adaptationSets.size();
            for (int j = 0; j < adaptationSetCount; j++) {
                AdaptationSet as = adaptationSets.get(j);
                int representationCount = as.representations.size();

                for (int k = 0; k < representationCount; k++) {
                    Representation rep = as.representations.get(k);
                    DashOfflineTrack track = new DashOfflineTrack();
                    DashOfflineTrackParam param = new DashOfflineTrackParam();
                    // periodId is the period's position in the manifest, not any id attribute, and
                    // getTrackSegments matches on the same index.
                    param.periodId = i;
                    param.adaptationSetId = as.id;
                    param.representationId = rep.format.id;
                    param.type = as.type;
                    param.bandwidth = rep.format.bitrate;
                    param.width = rep.format.width;
                    param.height = rep.format.height;
                    param.lang = rep.format.language;
                    param.audioSamplingRate = rep.format.sampleRate;
                    track.setParam(param);
                    allTracksInManifest.add(track);
                }
            }
        }

        // parse contentType from manifest by xml dom
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // getBytes uses the platform default charset, as parseManifest does, so both parses read
        // the same bytes.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(this.manifest.getBytes());
        DocumentBuilder builder;
        try {
            builder = domFactory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            doc.normalize();

            // getElementsByTagName returns every AdaptationSet in document order, across all
            // periods.
            NodeList nodeList = doc.getElementsByTagName("AdaptationSet");
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element elem = (Element)nodeList.item(i);
                String contentType = elem.getAttribute("contentType");
                // Uses the same ID_UNSET convention for a missing id, so sets without an id still
                // line up with the parsed model.
                int adaptationSetId = getAdaptationSetId(elem);

                NodeList childNodeList = elem.getElementsByTagName("Representation");
                for(int j = 0; j < childNodeList.getLength(); j++) {
                    Element childElem = (Element)childNodeList.item(j);
                    String representationId = childElem.getAttribute("id");

                    // The period is not compared, and the break means only the first track with
                    // matching ids gets the contentType.
                    for (DashOfflineTrack track : allTracksInManifest) {
                        if(track.getParam().adaptationSetId == adaptationSetId
                                && track.getParam().representationId.equals(representationId)) {
                            track.getParam().contentType = contentType;
                            break;
                        }
                    }

                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each returned track is a new DashOfflineTrack wrapping the stored param, so the caller's
        // list is a different list from allTracksInManifest.
        List<DashOfflineTrack> cloneTracks = new ArrayList<>();
        for (DashOfflineTrack track : allTracksInManifest) {
            DashOfflineTrackParam param = track.getParam();
            DashOfflineTrack cloneTrack = new DashOfflineTrack();
            cloneTrack.setParam(param);
            cloneTracks.add(cloneTrack);
        }
        return cloneTracks;
    }

    /**
     * Keeps a manifest track when any caller track's param compare()s true with it and marks the
     * rest for removal. It returns the untouched text when nothing is marked, the rewritten XML
     * otherwise, and null when no tracks were loaded or DOM parsing or serialising fails.
     */
    public String selectTracks(List<DashOfflineTrack> tracks) {
        if(allTracksInManifest == null || allTracksInManifest.isEmpty())
            return null;

        List<DashOfflineTrack> tracksToRemove = new ArrayList<>();
        for (DashOfflineTrack track : allTracksInManifest) {
            boolean b = false;
            for (DashOfflineTrack t : tracks) {
                if (t.getParam().compare(track.getParam())) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                tracksToRemove.add(track);
            }
        }

        // All tracks are kept.
        if(tracksToRemove.isEmpty())
            return manifest;

        // parse contentType from manifest by xml dom
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(manifest.getBytes());
        DocumentBuilder builder;
        try {
            builder = domFactory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            doc.normalize();

            // The node list is live, so removing an AdaptationSet shifts the later sets down one
            // index at once.
            NodeList nodeList = doc.getElementsByTagName("AdaptationSet");
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element elem = (Element)nodeList.item(i);
                String contentType = elem.getAttribute("contentType");
                int adaptationSetId = getAdaptationSetId(elem);

                NodeList childNodeList = elem.getElementsByTagName("Representation");
                for(int j = 0; j < childNodeList.getLength(); j++) {
                    Element childElem = (Element)childNodeList.item(j);
                    String representationId = childElem.getAttribute("id");

                    boolean remove = false;
                    for (DashOfflineTrack track : tracksToRemove) {
                        if(track.getParam().adaptationSetId == adaptationSetId
                                && track.getParam().representationId.equals(representationId)) {
                            remove = true;
                            break;
                        }
                    }

                    if(!remove)
                        continue;

                    // For audio, text and metadata, one marked representation removes its whole
                    // AdaptationSet; i-- makes the loop visit the set that moved into slot i. For
                    // example, with sets [A audio, B video] and a marked representation in A, A
                    // goes, i returns to 0 and B is visited next.
                    if(contentType.equals("audio") || contentType.equals("text")
                            || contentType.equals("metadata")) {
                        elem.getParentNode().removeChild(elem);
                        i--;
                    } else if(contentType.equals("video")) {
                        childElem.getParentNode().removeChild(childElem);
                        j--;
                        continue;
                    }
                    // Reached after removing a whole set, whose children are gone, and also for
                    // any other contentType, including a missing attribute; in that case nothing
                    // is removed and the set's remaining representations are not checked.
                    break;
                }
            }

            // convert back to manifest xml text
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);

            return writer.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Needs getTracks to have run first, since it walks dashManifest. For each representation it
     * finds the caller track with the same period index, adaptation set id and representation id
     * and stores that track's segment list through setSegments. Caller tracks with no match are
     * never touched.
     */
    public void getTrackSegments(List<DashOfflineTrack> tracks) {
        if(allTracksInManifest == null || allTracksInManifest.isEmpty())
            return;

        for (int periodIndex = 0; periodIndex < dashManifest.getPeriodCount(); periodIndex++) {
            Period period = dashManifest.getPeriod(periodIndex);
            long periodDurationUs = dashManifest.getPeriodDurationUs(periodIndex); // microsecond
            List<AdaptationSet> adaptationSets = period.adaptationSets;
            for (int adaptationSetIndex = 0; adaptationSetIndex < adaptationSets.size(); adaptationSetIndex++) {
                AdaptationSet adaptationSet = adaptationSets.get(adaptationSetIndex);

                for (int representationIndex = 0; representationIndex < adaptationSet.representations.size(); representationIndex++) {
                    Representation representation = adaptationSet.representations.get(representationIndex);

                    // This placeholder track is replaced by the matching caller track, or dropped
                    // when there is no match.
                    DashOfflineTrack track = new DashOfflineTrack();
                    DashOfflineTrackParam param = new DashOfflineTrackParam();
                    param.periodId = periodIndex;
                    param.adaptationSetId = adaptationSet.id;
                    param.representationId = representation.format.id;

                    boolean match = false;
                    for (DashOfflineTrack t : tracks) {
                        if(periodIndex == t.getParam().periodId
                                && adaptationSet.id == t.getParam().adaptationSetId
                                && representation.format.id.equals(t.getParam().representationId)) {
                            track = t;
                            match = true;
                            break;
                        }
                    }
                    if(!match)
                        continue;

                    List<DashOfflineSegment> segments = new ArrayList<>();
                    String baseUrl = representation.baseUrl;
                    // Path of the representation's base URL relative to the manifest's directory.
                    String relativePath = getRelativePath(url, baseUrl);
                    representation.getIndexUri();

                    DashSegmentIndex segmentIndex = representation.getIndex();
                    // A representation with no segment index is saved as one segment: the whole
                    // file at its base URL.
                    if(segmentIndex == null) {
                        segments.add(new DashOfflineSegment(baseUrl, relativePath));
                        track.setSegments(segments);
                        continue;
                    }

                    boolean isMetadata = track.getParam().contentType != null
                            && track.getParam().contentType.equals("metadata");

                    // getSegmentCount is given the period duration in microseconds, so an index
                    // without a fixed number of segments can still be counted over the period.
                    long segmentCount = segmentIndex.getSegmentCount(periodDurationUs);
                    // For such a track setSegments is never called.
                    if(segmentCount == -1) {
                        // unsupported download
                        continue;
                    }

                    // Covers firstSegmentNum through firstSegmentNum+count-1 inclusive; for
                    // example first 1 and count 3 give segments 1, 2 and 3.
                    for(long i = segmentIndex.getFirstSegmentNum(); i <= (segmentIndex.getFirstSegmentNum() + segmentCount - 1); i++) {
                        RangedUri rangedUri = segmentIndex.getSegmentUrl(i);
                        String urlOfSegment = rangedUri.resolveUriString(baseUrl);
                        String relativePathOfSegment = getRelativePath(url, urlOfSegment);
                        segments.add(new DashOfflineSegment(urlOfSegment, relativePathOfSegment));

                        // fetch subtitle by http
                        if(!isMetadata) {
                          continue;
                        }

                        // Each metadata segment is fetched over HTTP on the calling thread, and
                        // its text is scanned for more files to download.
                        HttpURLConnection httpUrlConnection = null;
                        try {
                            URL theUrl = new URL(urlOfSegment);
                            httpUrlConnection = (HttpURLConnection)theUrl.openConnection();

                            // get the input stream
                            InputStream stream = httpUrlConnection.getInputStream();
                            InputStreamReader reader = new InputStreamReader(stream);
                            BufferedReader buffer = new BufferedReader(reader);
                            String line = buffer.readLine();
                            while (line != null) {
                                line = line.trim();
                                // Any non-empty line other than the WEBVTT header, an
                                // X-TIMESTAMP-MAP line or a cue timing line containing "-->" is
                                // taken as a URL and resolved against the representation's base
                                // URL.
                                if(!line.isEmpty()
                                        && !line.startsWith("WEBVTT")
                                        && !line.startsWith("X-TIMESTAMP-MAP")
                                        && !line.contains("-->")) {

                                    String vttRelativeUrl = line;
                                    String vttUrl = UriUtil.resolveToUri(baseUrl, vttRelativeUrl).toString();
                                    // These paths are made relative to the representation's base
                                    // URL, not to the manifest URL.
                                    String vttRelativePathOfSegment = getRelativePath(baseUrl, vttUrl);
                                    segments.add(new DashOfflineSegment(vttUrl, vttRelativePathOfSegment));
                                }
                                line = buffer.readLine();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if(httpUrlConnection != null)
                                httpUrlConnection.disconnect();
                        }
                    }
                    // The segments for the matched caller track are stored here, after the whole
                    // index has been expanded.
                    track.setSegments(segments);
                }
            }
        }
    }

    /**
     * Returns the representation's own index when it has one; otherwise it loads a chunk index
     * through dataSource, which may do I/O, and wraps it with the representation's presentation
     * time offset. It gives null when no chunk index can be loaded.
     */
    private static DashSegmentIndex getSegmentIndex(DataSource dataSource, int trackType,
                                                    Representation representation) throws IOException, InterruptedException {
        DashSegmentIndex index = representation.getIndex();
        if (index != null) {
            return index;
        }
        ChunkIndex seekMap = DashUtil.loadChunkIndex(dataSource, trackType, representation);
        return seekMap == null ? null : new DashWrappingSegmentIndex(seekMap, representation.presentationTimeOffsetUs);
    }

    private DashManifest parseManifest() {
        ByteArrayInputStream bais = new ByteArrayInputStream(manifest.getBytes());
        DashManifestParser parser = new DashManifestParser();
        try {
            // The stored url is the base that relative BaseURL entries in the manifest are
            // resolved against.
            dashManifest = parser.parse(Uri.parse(url), bais);
        } catch (IOException e) {
            // Clearing the field on failure keeps getTrackSegments from using a manifest left over
            // from an earlier parse.
            dashManifest = null;
            e.printStackTrace();
        }
        return dashManifest;
    }

    private String getRelativePath(String baseUrl, String targetPath) {
        if (baseUrl.isEmpty() || targetPath.isEmpty()) {
            return "";
        }

        baseUrl = baseUrl.trim();
        targetPath = targetPath.trim();

        int index = baseUrl.indexOf("?");
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }
        index = targetPath.indexOf("?");
        if (index != -1) {
            targetPath = targetPath.substring(0, index);
        }

        index = baseUrl.lastIndexOf("/");
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }
        index = targetPath.lastIndexOf("/");
        if (index != -1) {
            targetPath = targetPath.substring(0, index);
        }

        if (targetPath.compareTo(baseUrl) == 0) {
            return "";
        } else if (targetPath.indexOf(baseUrl) == 0) {
            if (targetPath.length() > baseUrl.length()) {
                return targetPath.substring(baseUrl.length() + 1, targetPath.length());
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
    private static int getAdaptationSetId(Element elem) {
        String id = elem.getAttribute("id");
        // Integer.parseInt throws NumberFormatException for a non-numeric id; the DOM try blocks
        // in this class do not catch it, so it leaves the calling method.
        return id.isEmpty() ? AdaptationSet.ID_UNSET : Integer.parseInt(id);
    }
}
