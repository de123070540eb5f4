/*
 * Turns a WebRTC RTCStatsReport into a LocalReportContainer of flat key/value maps, then renders
 * such containers as text or JSON. getClearReports picks the outbound, remote-inbound and inbound
 * stats ids for audio and video by substring match on the report keys. The per-kind extractors
 * then copy selected members and follow trackId, transportId and candidate-pair ids into other
 * entries of the same stats map. The getCalculated* methods take a two-element list, treat the
 * second report as the newer sample and derive deltas and rates against the first, while
 * getStatisticsForApp, getAllStatToPrint and the integer getters read a single container. The
 * class keeps no state and every method is static.
 */
package com.norlerel.meetingsdk.utils;

import com.norlerel.meetingsdk.models.LocalReportContainer;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

/**
 * Holds only static helpers with no fields, so each call works solely on the report or containers
 * passed in and calls do not affect each other.
 */
public class StatsUtils {

    /**
     * Builds one container per stats snapshot, reading only the report's stats map. Each audio or
     * video section ends up as an empty map, or an empty list for inbound video, when no key
     * matched, so callers can test isEmpty() instead of null.
     */
    public static LocalReportContainer getClearReports(RTCStatsReport rtcStatsReport) {

        LocalReportContainer container = new LocalReportContainer();

        // Each id starts empty and holds the last matching key visited; if a snapshot held two
        // outbound audio entries, only the one iterated last would be used.
        String audioSend = "";
        String audioRecvIn = "";
        String audioRecv = "";
        String videoSend = "";
        String videoRecvIn = "";
        // Inbound video is the only kind collected as a list, one element per matching key, so
        // several incoming video streams can be reported from one snapshot.
        ArrayList<String> videoRecv = new ArrayList<>();

        // Classification uses a substring of the stats id, not a type member. Keys matching none
        // of the six patterns, such as transport or candidate entries, are skipped here but stay
        // reachable through the map passed to the extractors below.
        for (String key : rtcStatsReport.getStatsMap().keySet()) {
            if (key.contains("RTCOutboundRTPAudioStream")) {
                audioSend = key;
            } else if (key.contains("RTCRemoteInboundRtpAudioStream")) {
                audioRecvIn = key;
            } else if (key.contains("RTCInboundRTPAudioStream")) {
                audioRecv = key;
            } else if (key.contains("RTCOutboundRTPVideoStream")) {
                videoSend = key;
            } else if (key.contains("RTCRemoteInboundRtpVideoStream")) {
                videoRecvIn = key;
            } else if (key.contains("RTCInboundRTPVideoStream")) {
                // Keeps each id once in the list, in the order it was first visited.
                if (!videoRecv.contains(key)) {
                    videoRecv.add(key);
                }
            }
        }

        // The whole stats map is passed along because the extractors follow id references (track,
        // transport, candidate pair, remote-inbound) into other entries of the same snapshot.
        container.setAudioSendStats(getAudioSendData(audioSend, audioRecvIn, rtcStatsReport.getStatsMap()));
        container.setAudioRecvStats(getAudioRecvData(audioRecv, rtcStatsReport.getStatsMap()));
        container.setVideoSendStats(getVideoSendData(videoSend, videoRecvIn, rtcStatsReport.getStatsMap()));
        container.setVideoRecvStats(getVideoRecvData(videoRecv, rtcStatsReport.getStatsMap()));
        return container;
    }

    /**
     * For the outbound audio entry, merges the common and send counters, the ICE pair and
     * candidate details from insertPairData, the referenced track's level and energy, and
     * roundTripTime from the remote-inbound entry. Later put and putAll calls overwrite earlier
     * keys of the same name, so the order of these steps decides which source wins. Returns an
     * empty map when audioSendId has no entry.
     */
    private static HashMap<String, Object> getAudioSendData(String audioSendId, String audioRemoteInId, Map<String, RTCStats> statsMap) {

        HashMap<String, Object> sndStats = new HashMap<>();

        // A missing entry leaves sndStats empty, which makes getCalculatedAudioStats print nothing
        // for this snapshot pair.
        RTCStats rtcAudioSendStats = statsMap.get(audioSendId);
        if (rtcAudioSendStats != null) {

            Map<String, Object> audioSendData = rtcAudioSendStats.getMembers();

            sndStats.putAll(getCommonEntries(audioSendData));
            sndStats.putAll(getSendCommonEntries(audioSendData));
            // Writes straight into sndStats instead of returning a map, adding keys such as
            // requestsSent, LocalAddress and RemoteCandidateType when the chain of ids resolves.
            insertPairData(audioSendData, statsMap, sndStats);

            // The trackId value is turned into a key with String.valueOf and looked up in the same
            // map; the track entry must be present in this snapshot, because its members are read
            // directly.
            if (isMembersKeysContains(audioSendData, "trackId")) {
                RTCStats rtcTrack = statsMap.get(String.valueOf(audioSendData.get("trackId")));
                Map<String, Object> trackData = rtcTrack.getMembers();

                sndStats.putAll(getAudioTrackCommonEntries(trackData));

                if (isMembersKeysContains(trackData, "totalAudioEnergy")) {
                    sndStats.put("totalAudioEnergy", trackData.get("totalAudioEnergy"));
                }
            }

            // Round-trip time is taken from the remote-inbound entry, which carries the far end's
            // view of this stream; the entry is optional and skipped when absent.
            if (statsMap.get(audioRemoteInId) != null) {

                Map<String, Object> audioRemoteIn = statsMap.get(audioRemoteInId).getMembers();

                // Unlike most checks in this class, this one is an exact key test through
                // containsKey.
                if (audioRemoteIn.containsKey("roundTripTime")) {
                    sndStats.put("roundTripTime", statsMap.get(audioRemoteInId).getMembers().get("roundTripTime"));
                }
            }
        }
        return sndStats;
    }

    /**
     * Collects the inbound audio entry's common and receive counters and jitter. From the
     * referenced track it adds the jitter-buffer and sample totals that getCalculatedAudioStats
     * later turns into deltas between snapshots. Returns an empty map when audioRecvId has no
     * entry.
     */
    private static HashMap<String, Object> getAudioRecvData(String audioRecvId, Map<String, RTCStats> statsMap) {
        HashMap<String, Object> recvStats = new HashMap<>();

        RTCStats rtcAudioRecvStats = statsMap.get(audioRecvId);
        if (rtcAudioRecvStats != null) {

            Map<String, Object> audioRecvData = rtcAudioRecvStats.getMembers();

            recvStats.putAll(getCommonEntries(audioRecvData));
            recvStats.putAll(getRecvCommonEntries(audioRecvData));

            // jitter is taken from the inbound entry itself, whereas jitterBufferDelay below comes
            // from the track entry.
            if (isMembersKeysContains(audioRecvData, "jitter")) {
                recvStats.put("jitter", audioRecvData.get("jitter"));
            }
            // Uses an exact containsKey here, unlike the substring test on the send side; the
            // track entry must exist in the same snapshot.
            if (audioRecvData.containsKey("trackId")) {
                RTCStats rtcTrack = statsMap.get(String.valueOf(audioRecvData.get("trackId")));
                Map<String, Object> trackData = rtcTrack.getMembers();

                recvStats.putAll(getAudioTrackCommonEntries(trackData));

                if (isMembersKeysContains(trackData, "jitterBufferDelay")) {
                    recvStats.put("jitterBufferDelay", trackData.get("jitterBufferDelay"));
                }
                if (isMembersKeysContains(trackData, "jitterBufferEmittedCount")) {
                    recvStats.put("jitterBufferEmittedCount", trackData.get("jitterBufferEmittedCount"));
                }
                // totalSamplesReceived and concealedSamples are kept as raw running totals;
                // getCalculatedAudioStats subtracts two snapshots and divides by 960.
                if (isMembersKeysContains(trackData, "totalSamplesReceived")) {
                    recvStats.put("totalSamplesReceived", trackData.get("totalSamplesReceived"));
                }
                if (isMembersKeysContains(trackData, "concealedSamples")) {
                    recvStats.put("concealedSamples", trackData.get("concealedSamples"));
                }
            }
        }

        return recvStats;
    }

    /**
     * Outbound video counterpart of getAudioSendData, without the ICE pair lookup. It adds
     * qualityLimitationReason, the frame counters and frame size from the track, and packetsLost
     * from the remote-inbound video entry. Returns an empty map when videoSendId has no entry.
     */
    private static HashMap<String, Object> getVideoSendData(String videoSendId, String videoRemoteInId, Map<String, RTCStats> statsMap) {

        HashMap<String, Object> sndStats = new HashMap<>();

        RTCStats rtcVideoSendStats = statsMap.get(videoSendId);

        if (rtcVideoSendStats != null) {

            Map<String, Object> videoSendData = rtcVideoSendStats.getMembers();

            // Taken from the RTCStats object itself. The putAll below replaces it if a member
            // whose name contains timestampUs is present.
            sndStats.put("timestampUs", rtcVideoSendStats.getTimestampUs());

            sndStats.putAll(getCommonEntries(videoSendData));
            sndStats.putAll(getSendCommonEntries(videoSendData));

            // Kept as the raw member value; getCalculatedVideoSendStats prints it from the newer
            // snapshot only.
            if (isMembersKeysContains(videoSendData, "qualityLimitationReason")) {
                sndStats.put("qualityLimitationReason", videoSendData.get("qualityLimitationReason"));
            }

            if (isMembersKeysContains(videoSendData, "trackId")) {
                RTCStats rtcTrack = statsMap.get(String.valueOf(videoSendData.get("trackId")));
                Map<String, Object> trackData = rtcTrack.getMembers();

                sndStats.putAll(getVideoTrackCommonEntries(trackData));

                // framesSent and hugeFramesSent come from the track entry, not the outbound entry;
                // getCalculatedVideoSendStats shows hugeFramesSent under the label KeyFrameSent.
                if (isMembersKeysContains(trackData, "framesSent")) {
                    sndStats.put("framesSent", trackData.get("framesSent"));
                }
                if (isMembersKeysContains(trackData, "hugeFramesSent")) {
                    sndStats.put("hugeFramesSent", trackData.get("hugeFramesSent"));
                }
            }

            // On the send side, packetsLost comes from the remote-inbound report, the receiver's
            // feedback on this stream; getCalculatedVideoSendStats unboxes it as an int.
            if (statsMap.get(videoRemoteInId) != null) {
                Map<String, Object> videoRemoteIn = statsMap.get(videoRemoteInId).getMembers();

                if (isMembersKeysContains(videoRemoteIn, "packetsLost")) {
                    sndStats.put("packetsLost", statsMap.get(videoRemoteInId).getMembers().get("packetsLost"));
                }
            }
        }

        return sndStats;
    }

    /**
     * Produces one map per inbound video id, in the same order as videoRecv, so position i in the
     * result matches the i-th collected key. An id without an entry still adds an empty map.
     * getCalculatedVideoRecvStats compares the same position across two snapshots.
     */
    private static ArrayList<HashMap<String, Object>> getVideoRecvData(ArrayList<String> videoRecv, Map<String, RTCStats> statsMap) {
        ArrayList<HashMap<String, Object>> recvStatsArrays = new ArrayList<>();

        for (String id : videoRecv) {
            HashMap<String, Object> recvStats = new HashMap<>();

            // A fresh map per stream, so values from one inbound video entry never leak into the
            // next element.
            RTCStats rtcVideoRecv = statsMap.get(id);
            if (rtcVideoRecv != null) {

                Map<String, Object> videoRecvData = rtcVideoRecv.getMembers();

                // As on the send side, the object's timestamp is written first and can be replaced
                // by a matching member in the putAll below.
                recvStats.put("timestampUs", rtcVideoRecv.getTimestampUs());

                recvStats.putAll(getCommonEntries(videoRecvData));
                recvStats.putAll(getRecvCommonEntries(videoRecvData));

                if (isMembersKeysContains(videoRecvData, "framesDecoded")) {
                    recvStats.put("framesDecoded", videoRecvData.get("framesDecoded"));
                }

                // The track entry referenced by trackId must exist in the same snapshot; it
                // supplies the jitter-buffer totals and the frame counters.
                if (videoRecvData.containsKey("trackId")) {
                    RTCStats rtcTrack = statsMap.get(String.valueOf(videoRecvData.get("trackId")));
                    Map<String, Object> trackData = rtcTrack.getMembers();

                    recvStats.putAll(getVideoTrackCommonEntries(trackData));

                    if (isMembersKeysContains(trackData, "jitterBufferDelay")) {
                        recvStats.put("jitterBufferDelay", trackData.get("jitterBufferDelay"));
                    }
                    if (isMembersKeysContains(trackData, "jitterBufferEmittedCount")) {
                        recvStats.put("jitterBufferEmittedCount", trackData.get("jitterBufferEmittedCount"));
                    }
                    if (isMembersKeysContains(trackData, "framesReceived")) {
                        recvStats.put("framesReceived", trackData.get("framesReceived"));
                    }
                    // framesDropped is a running total; getCalculatedVideoRecvStats prints its
                    // delta as framesLost.
                    if (isMembersKeysContains(trackData, "framesDropped")) {
                        recvStats.put("framesDropped", trackData.get("framesDropped"));
                    }
                }

            }
            recvStatsArrays.add(recvStats);
        }

        return recvStatsArrays;
    }

    /**
     * Copies timestampUs, ssrc and mediaType when present. It returns a fresh map that the caller
     * merges with putAll, and an absent member simply adds no key.
     */
    private static Map<? extends String, ?> getCommonEntries(Map<String, Object> members) {
        HashMap<String, Object> common = new HashMap<>();
        if (isMembersKeysContains(members, "timestampUs")) {
            common.put("timestampUs", members.get("timestampUs"));
        }
        if (isMembersKeysContains(members, "ssrc")) {
            common.put("ssrc", members.get("ssrc"));
        }
        if (isMembersKeysContains(members, "mediaType")) {
            common.put("mediaType", members.get("mediaType"));
        }
        return common;
    }

    /**
     * Copies packetsSent, bytesSent and transportId. transportId is also where insertPairData
     * starts its lookup chain.
     */
    private static Map<? extends String, ?> getSendCommonEntries(Map<String, Object> members) {
        HashMap<String, Object> common = new HashMap<>();
        if (isMembersKeysContains(members, "packetsSent")) {
            common.put("packetsSent", members.get("packetsSent"));
        }
        if (isMembersKeysContains(members, "bytesSent")) {
            common.put("bytesSent", members.get("bytesSent"));
        }
        if (isMembersKeysContains(members, "transportId")) {
            common.put("transportId", members.get("transportId"));
        }
        return common;
    }

    /**
     * Follows a chain of ids through the snapshot: transportId names the transport entry, its
     * selectedCandidatePairId names the active ICE pair, and the pair's localCandidateId and
     * remoteCandidateId name the two candidates. Any step whose id or entry is missing is skipped
     * silently, so result may gain none, some or all of the pair and candidate keys.
     */
    private static void insertPairData(Map<String, Object> members, Map<String, RTCStats> statsMap,
                                       HashMap<String, Object> result) {
        if (isMembersKeysContains(members, "transportId")) {

            // Ids are stored as member values of type Object, so String.valueOf turns them into
            // map keys.
            String transportId = String.valueOf(members.get("transportId"));

            if (statsMap.get(transportId) != null) {
                RTCStats rtcTransport = statsMap.get(transportId);

                // Transport entries without a selected pair, for example before ICE has chosen
                // one, end the chain here and leave result unchanged.
                if (rtcTransport.getMembers().containsKey("selectedCandidatePairId")) {
                    String selectedCandidatePairId = String.valueOf(rtcTransport.getMembers().get("selectedCandidatePairId"));
                    if (statsMap.containsKey(selectedCandidatePairId)) {
                        RTCStats rtcPair = statsMap.get(selectedCandidatePairId);
                        if (rtcPair != null) {
                            Map<String, Object> iceCandidatePair = rtcPair.getMembers();
                            result.putAll(getIcePairEntries(iceCandidatePair));

                            // The candidate ids are read back from result, where getIcePairEntries
                            // has just copied them, so they also appear in the output next to the
                            // resolved addresses.
                            if (result.containsKey("localCandidateId")) {
                                String localCandidateId = String.valueOf(result.get("localCandidateId"));
                                if (statsMap.containsKey(localCandidateId)) {
                                    RTCStats rtcLocalCandidate = statsMap.get(localCandidateId);
                                    if (rtcLocalCandidate != null) {
                                        Map<String, Object> iceLocalCandidate = rtcLocalCandidate.getMembers();
                                        result.putAll(getLocalIceEntries(iceLocalCandidate));
                                    }
                                }
                            }

                            if (result.containsKey("remoteCandidateId")) {
                                String remoteCandidateId = String.valueOf((result.get("remoteCandidateId")));
                                if (statsMap.containsKey(remoteCandidateId)) {
                                    RTCStats rtcRemoteCandidate = statsMap.get(remoteCandidateId);
                                    if (rtcRemoteCandidate != null) {
                                        Map<String, Object> iceRemoteCandidate = rtcRemoteCandidate.getMembers();
                                        result.putAll(getRemoteIceEntries(iceRemoteCandidate));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the selected pair's STUN request and response counters, the writable flag and both
     * candidate ids. The writable member is stored under the capitalised key Writable, so readers
     * must use that spelling.
     */
    private static Map<? extends String, ?> getIcePairEntries(Map<String, Object> members) {
        HashMap<String, Object> iceCandidatePair = new HashMap<>();

        if (isMembersKeysContains(members, "requestsSent")) {
            iceCandidatePair.put("requestsSent", members.get("requestsSent"));
        }
        if (isMembersKeysContains(members, "responsesSent")) {
            iceCandidatePair.put("responsesSent", members.get("responsesSent"));
        }
        if (isMembersKeysContains(members, "consentRequestsSent")) {
            iceCandidatePair.put("consentRequestsSent", members.get("consentRequestsSent"));
        }
        if (isMembersKeysContains(members, "requestsReceived")) {
            iceCandidatePair.put("requestsReceived", members.get("requestsReceived"));
        }
        if (isMembersKeysContains(members, "responsesReceived")) {
            iceCandidatePair.put("responsesReceived", members.get("responsesReceived"));
        }
        // The capital W in the output key differs from the member name on purpose of this mapping;
        // lookups elsewhere need "Writable".
        if (isMembersKeysContains(members, "writable")) {
            iceCandidatePair.put("Writable", members.get("writable"));
        }
        if (isMembersKeysContains(members, "localCandidateId")) {
            iceCandidatePair.put("localCandidateId", members.get("localCandidateId"));
        }
        if (isMembersKeysContains(members, "remoteCandidateId")) {
            iceCandidatePair.put("remoteCandidateId", members.get("remoteCandidateId"));
        }
        return iceCandidatePair;
    }

    /**
     * Joins ip and port into one LocalAddress string; ip value X and port 5000 give "X:5000". No
     * address key is added unless both members are present.
     */
    private static Map<? extends String, ?> getLocalIceEntries(Map<String, Object> members) {
        HashMap<String, Object> iceLocalCandidate = new HashMap<>();

        if (isMembersKeysContains(members, "ip") && isMembersKeysContains(members, "port")) {
            iceLocalCandidate.put("LocalAddress", members.get("ip") + ":" + members.get("port"));
        }
        if (isMembersKeysContains(members, "candidateType")) {
            iceLocalCandidate.put("LocalCandidateType", members.get("candidateType"));
        }
        return iceLocalCandidate;
    }

    /**
     * Same as getLocalIceEntries but with Remote-prefixed keys, so both candidates fit into one
     * result map without overwriting each other.
     */
    private static Map<? extends String, ?> getRemoteIceEntries(Map<String, Object> members) {
        HashMap<String, Object> iceRemoteCandidate = new HashMap<>();

        if (isMembersKeysContains(members, "ip") && isMembersKeysContains(members, "port")) {
            iceRemoteCandidate.put("RemoteAddress", members.get("ip") + ":" + members.get("port"));
        }
        if (isMembersKeysContains(members, "candidateType")) {
            iceRemoteCandidate.put("RemoteCandidateType", members.get("candidateType"));
        }
        return iceRemoteCandidate;
    }

    /**
     * Copies packetsReceived, bytesReceived and packetsLost from an inbound entry. The calculation
     * methods later unbox packetsReceived as long and packetsLost as int.
     */
    private static Map<? extends String, ?> getRecvCommonEntries(Map<String, Object> members) {
        HashMap<String, Object> common = new HashMap<>();
        if (isMembersKeysContains(members, "packetsReceived")) {
            common.put("packetsReceived", members.get("packetsReceived"));
        }
        if (isMembersKeysContains(members, "bytesReceived")) {
            common.put("bytesReceived", members.get("bytesReceived"));
        }
        if (isMembersKeysContains(members, "packetsLost")) {
            common.put("packetsLost", members.get("packetsLost"));
        }
        return common;
    }

    /**
     * Copies trackIdentifier, audioLevel and totalSamplesDuration from a track entry. audioLevel
     * is later cast to double, and getStatisticsForApp publishes totalSamplesDuration as
     * samplingTime.
     */
    private static Map<? extends String, ?> getAudioTrackCommonEntries(Map<String, Object> members) {
        HashMap<String, Object> common = new HashMap<>();
        if (isMembersKeysContains(members, "trackIdentifier")) {
            common.put("trackIdentifier", members.get("trackIdentifier"));
        }
        if (isMembersKeysContains(members, "audioLevel")) {
            common.put("audioLevel", members.get("audioLevel"));
        }
        if (isMembersKeysContains(members, "totalSamplesDuration")) {
            common.put("totalSamplesDuration", members.get("totalSamplesDuration"));
        }
        return common;
    }

    /**
     * Copies the track identifier and frame size; the calculation methods print frameWidth and
     * frameHeight from the newer snapshot only.
     */
    private static Map<? extends String, ?> getVideoTrackCommonEntries(Map<String, Object> members) {
        HashMap<String, Object> common = new HashMap<>();
        if (isMembersKeysContains(members, "trackIdentifier")) {
            common.put("trackIdentifier", members.get("trackIdentifier"));
        }
        if (isMembersKeysContains(members, "frameWidth")) {
            common.put("frameWidth", members.get("frameWidth"));
        }
        if (isMembersKeysContains(members, "frameHeight")) {
            common.put("frameHeight", members.get("frameHeight"));
        }
        return common;
    }

    /**
     * Runs a substring test over every member name rather than an exact key lookup. It returns
     * true when any name contains key, so the key "packetsLost" also matches a member named
     * "packetsLostTotal". Callers then read the value with the exact key. The cost is linear in
     * the number of members.
     */
    private static boolean isMembersKeysContains(Map<String, Object> stats, String key) {
        for (String field : stats.keySet()) {
            if (field.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a multi-line audio summary from two snapshots. Index 1 is the current one and index
     * 0 the previous, and every rate or count is index 1 minus index 0. Values are cast to the
     * types the extractors stored: BigInteger for byte and sample totals, long for
     * packetsReceived, int for packetsLost, double for audioLevel and jitterBufferDelay. A value
     * of another type throws ClassCastException.
     */
    public static String getCalculatedAudioStats(ArrayList<LocalReportContainer> reportArray) {
        StringBuilder ret = new StringBuilder();
        // The result is an empty string unless the list holds exactly two containers and all four
        // audio send and receive maps are non-empty.
        boolean canCalculateVideo = reportArray.size() == 2 &&
                !reportArray.get(0).getAudioSendStats().isEmpty() && !reportArray.get(1).getAudioSendStats().isEmpty() &&
                !reportArray.get(0).getAudioRecvStats().isEmpty() && !reportArray.get(1).getAudioRecvStats().isEmpty();
        if (canCalculateVideo) {

            // audio send stats:
            if (reportArray.get(1).getAudioSendStats().get("ssrc") != null) {
                ret.append("AudioSender: ").append(" ").append(reportArray.get(1).getAudioSendStats().get("ssrc")).append("\n");
            }

            // Shows the cumulative byte total of the newer snapshot, not a rate.
            if (reportArray.get(1).getAudioSendStats().get("bytesSent") != null) {
                String bytesSent = String.valueOf(
                        ((BigInteger) reportArray.get(1).getAudioSendStats().get("bytesSent")).longValue());
                ret.append("bytesSent: ").append(bytesSent).append("\n");
            }

            if (reportArray.get(1).getAudioSendStats().get("bytesSent") != null && reportArray.get(0).getAudioSendStats().get("bytesSent") != null) {
                // Integer division runs before the multiplication by 8 (bytes to bits). For
                // example, 15003 bytes now and 10000 before give 5003 / 5 = 1000, then 8000.
                String outBitrate = String.valueOf(((((BigInteger) reportArray.get(1).getAudioSendStats().get("bytesSent")).longValue()) -
                        ((BigInteger) reportArray.get(0).getAudioSendStats().get("bytesSent")).longValue()) / 5L * 8L);
                ret.append("outBitrate: ").append(outBitrate).append("\n");
            }

            // Shows only the newer snapshot's level. "##.##" keeps at most two decimals and drops
            // the leading zero, so 0.456 prints as ".46"; the extra newline separates the send and
            // receive sections.
            if (reportArray.get(1).getAudioSendStats().get("audioLevel") != null) {
                double el = (double) (reportArray.get(1).getAudioSendStats().get("audioLevel"));
                ret.append("audioLevel: ").append(" ").append(new DecimalFormat("##.##").format(el)).append("\n").append("\n");
            }

            // audio recv stats:
            if (reportArray.get(1).getAudioRecvStats().get("ssrc") != null) {
                // The receive section starts with the inbound ssrc of the newer snapshot.
                ret.append("AudioReceiver: ").append(" ").append(reportArray.get(1).getAudioRecvStats().get("ssrc")).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("bytesReceived") != null) {
                String bytesReceived = String.valueOf(((BigInteger) reportArray.get(1).getAudioRecvStats().get("bytesReceived")).longValue());
                ret.append("bytesReceived: ").append(bytesReceived).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("bytesReceived") != null && reportArray.get(0).getAudioRecvStats().get("bytesReceived") != null) {
                String inBitrate = String.valueOf(((((BigInteger) reportArray.get(1).getAudioRecvStats().get("bytesReceived")).longValue()) -
                        ((BigInteger) reportArray.get(0).getAudioRecvStats().get("bytesReceived")).longValue()) / 5L * 8L);
                ret.append("inBitrate: ").append(inBitrate).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("totalSamplesReceived") != null
                    && reportArray.get(0).getAudioRecvStats().get("totalSamplesReceived") != null) {
                // Subtracts the two running sample totals and divides by 960, truncating toward
                // zero; 48000 more samples than before give 50.
                String decoded = String.valueOf(((((BigInteger) reportArray.get(1).getAudioRecvStats().get("totalSamplesReceived")).longValue()) -
                        ((BigInteger) reportArray.get(0).getAudioRecvStats().get("totalSamplesReceived")).longValue()) / 960L);
                ret.append("decoded: ").append(decoded).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("concealedSamples") != null
                    && reportArray.get(0).getAudioRecvStats().get("concealedSamples") != null) {
                // Applies the same divisor to concealedSamples; 1000 more concealed samples give 1
                // after long division.
                String repaired = String.valueOf((((((BigInteger) reportArray.get(1).getAudioRecvStats().get("concealedSamples")).longValue()) -
                        ((BigInteger) reportArray.get(0).getAudioRecvStats().get("concealedSamples")).longValue())) / 960L);
                ret.append("repaired: ").append(repaired).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("packetsReceived") != null
                    && reportArray.get(0).getAudioRecvStats().get("packetsReceived") != null) {
                // Unboxes packetsReceived as long, the type stored from the inbound entry.
                long packetsReceived = ((long) reportArray.get(1).getAudioRecvStats().get("packetsReceived")) -
                        ((long) reportArray.get(0).getAudioRecvStats().get("packetsReceived"));
                ret.append("packetsReceived: ").append(packetsReceived).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("packetsLost") != null
                    && reportArray.get(0).getAudioRecvStats().get("packetsLost") != null) {
                // Unboxes packetsLost as int and prints the difference as is, negative values
                // included.
                int lost = ((int) reportArray.get(1).getAudioRecvStats().get("packetsLost")) -
                        (int) reportArray.get(0).getAudioRecvStats().get("packetsLost");
                ret.append("PacketLost: ").append(lost).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("audioLevel") != null) {
                double el = (double) (reportArray.get(1).getAudioRecvStats().get("audioLevel"));
                ret.append("audioLevel: ").append(" ").append(new DecimalFormat("##.##").format(el)).append("\n");
            }

            if (reportArray.get(1).getAudioRecvStats().get("jitterBufferDelay") != null
                    && reportArray.get(0).getAudioRecvStats().get("jitterBufferDelay") != null) {
                // Gives the average buffer delay per emitted unit over the interval. Delay totals
                // 2.4 and 1.2 with emitted counts 60 and 20 give 1.2 / 40 = 0.03, printed as
                // ".03". If the emitted count did not change, the double division yields infinity
                // or NaN instead of throwing.
                double jitterDelay = ((double) reportArray.get(1).getAudioRecvStats().get("jitterBufferDelay") -
                        (double) reportArray.get(0).getAudioRecvStats().get("jitterBufferDelay")) /
                        (((BigInteger) reportArray.get(1).getAudioRecvStats().get("jitterBufferEmittedCount")).doubleValue() -
                                ((BigInteger) reportArray.get(0).getAudioRecvStats().get("jitterBufferEmittedCount")).doubleValue());
                ret.append("jitterDelay: ").append(new DecimalFormat("##.##").format(jitterDelay)).append("\n");
                // The separator line appears only when the jitter delay was computed.
                ret.append("---------").append("\n");
            }
        }

        return ret.toString();
    }

    /**
     * Uses the same two-snapshot scheme as getCalculatedAudioStats for the outbound video map;
     * only the two video send maps must be non-empty. id is written after the VideoSender label,
     * before the ssrc.
     */
    public static String getCalculatedVideoSendStats(ArrayList<LocalReportContainer> reportArray, String id) {
        StringBuilder ret = new StringBuilder();
        boolean canCalculateVideo = reportArray.size() == 2 && !reportArray.get(0).getVideoSendStats().isEmpty() && !reportArray.get(1).getVideoSendStats().isEmpty();

        if (canCalculateVideo) {

            // video send:
            if (reportArray.get(1).getVideoSendStats().get("ssrc") != null) {
                ret.append("VideoSender: ").append(id).append(" ").append(reportArray.get(1).getVideoSendStats().get("ssrc")).append("\n");
            }

            // Shows the cumulative byte total of snapshot 1, not a rate.
            if (reportArray.get(1).getVideoSendStats().get("bytesSent") != null) {
                String outBitrate = String.valueOf(
                        ((BigInteger) reportArray.get(1).getVideoSendStats().get("bytesSent")).longValue());
                ret.append("bytesSent: ").append(outBitrate).append("\n");
            }

            // Uses the same formula as the audio rate: (newer minus older bytes) / 5 * 8, with
            // integer division first.
            if (reportArray.get(1).getVideoSendStats().get("bytesSent") != null && reportArray.get(0).getVideoSendStats().get("bytesSent") != null) {
                String outBitrate = String.valueOf(((((BigInteger) reportArray.get(1).getVideoSendStats().get("bytesSent")).longValue()) -
                        ((BigInteger) reportArray.get(0).getVideoSendStats().get("bytesSent")).longValue()) / 5L * 8L);
                ret.append("outBitrate: ").append(outBitrate).append("\n");
            }

            // Shows the newer snapshot's running total only, not a delta.
            if (reportArray.get(1).getVideoSendStats().get("hugeFramesSent") != null) {
                ret.append("KeyFrameSent: ").append(reportArray.get(1).getVideoSendStats().get("hugeFramesSent")).append("\n");
            }

            if (reportArray.get(1).getVideoSendStats().get("frameHeight") != null) {
                ret.append("FrameHeightSent: ").append(reportArray.get(1).getVideoSendStats().get("frameHeight")).append("\n");
            }

            if (reportArray.get(1).getVideoSendStats().get("frameWidth") != null) {
                ret.append("FrameWidthSent: ").append(reportArray.get(1).getVideoSendStats().get("frameWidth")).append("\n");
            }

            if (reportArray.get(1).getVideoSendStats().get("packetsSent") != null
                    && reportArray.get(0).getVideoSendStats().get("packetsSent") != null) {
                long packetsSent = ((long) reportArray.get(1).getVideoSendStats().get("packetsSent")) -
                        ((long) reportArray.get(0).getVideoSendStats().get("packetsSent"));
                ret.append("PacketSent: ").append(packetsSent).append("\n");
            }

            // Uses the packetsLost value that getVideoSendData copied from the remote-inbound
            // video entry.
            if (reportArray.get(1).getVideoSendStats().get("packetsLost") != null
                    && reportArray.get(0).getVideoSendStats().get("packetsLost") != null) {
                int lost = ((int) reportArray.get(1).getVideoSendStats().get("packetsLost")) -
                        (int) reportArray.get(0).getVideoSendStats().get("packetsLost");
                ret.append("PacketLost: ").append(lost).append("\n");
            }

            // The limitation reason is printed as stored, from the newer snapshot.
            if (reportArray.get(1).getVideoSendStats().get("qualityLimitationReason") != null) {
                ret.append("LimitationReason: ").append(reportArray.get(1).getVideoSendStats().get("qualityLimitationReason")).append("\n");
            }

        }

        return ret.toString();
    }

    /**
     * index picks one inbound video stream from each snapshot's list, and the same position is
     * compared in both. id labels the stream in the first line.
     */
    public static String getCalculatedVideoRecvStats(int index, ArrayList<LocalReportContainer> reportArray, String id) {
        StringBuilder ret = new StringBuilder();
        boolean canCalculateVideo = reportArray.size() == 2 && !reportArray.get(0).getVideoRecvStats().isEmpty() && !reportArray.get(1).getVideoRecvStats().isEmpty();

        // Both lists must have more than index entries, otherwise the result is an empty string.
        if (canCalculateVideo && reportArray.get(1).getVideoRecvStats().size() > index && reportArray.get(0).getVideoRecvStats().size() > index) {

            // video receive:
            if (reportArray.get(1).getVideoRecvStats().get(index).get("ssrc") != null) {
                ret.append("VideoReceiver: ").append(id).append(" ").append(reportArray.get(1).getVideoRecvStats().get(index).get("ssrc")).append("\n");
            }
            if (reportArray.get(1).getVideoRecvStats().get(index).get("bytesReceived") != null) {
                String bytesReceived = String.valueOf(((BigInteger) reportArray.get(1).getVideoRecvStats().get(index).get("bytesReceived")).longValue());
                ret.append("bytesReceived: ").append(bytesReceived).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("bytesReceived") != null && reportArray.get(0).getVideoRecvStats().get(index).get("bytesReceived") != null) {
                String inBitrate = String.valueOf(((((BigInteger) reportArray.get(1).getVideoRecvStats().get(index).get("bytesReceived")).longValue()) -
                        ((BigInteger) reportArray.get(0).getVideoRecvStats().get(index).get("bytesReceived")).longValue()) / 5L * 8L);
                ret.append("inBitrate: ").append(inBitrate).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("framesDecoded") != null
                    && reportArray.get(0).getVideoRecvStats().get(index).get("framesDecoded") != null) {
                // Unboxes framesDecoded as long and prints the number of frames decoded between
                // the two snapshots.
                String framesDecoded = String.valueOf(((long) reportArray.get(1).getVideoRecvStats().get(index).get("framesDecoded")) -
                        ((long) reportArray.get(0).getVideoRecvStats().get(index).get("framesDecoded")));
                ret.append("framesDecoded: ").append(framesDecoded).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("framesDropped") != null
                    && reportArray.get(0).getVideoRecvStats().get(index).get("framesDropped") != null) {
                // Prints the framesDropped delta under the label framesLost.
                String totalFrameLost = String.valueOf(((long) reportArray.get(1).getVideoRecvStats().get(index).get("framesDropped")) -
                        ((long) reportArray.get(0).getVideoRecvStats().get(index).get("framesDropped")));
                ret.append("framesLost: ").append(totalFrameLost).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("frameHeight") != null) {
                ret.append("FrameHeightRecv: ").append(reportArray.get(1).getVideoRecvStats().get(index).get("frameHeight")).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("frameWidth") != null) {
                ret.append("FrameWidthRecv: ").append(reportArray.get(1).getVideoRecvStats().get(index).get("frameWidth")).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("packetsReceived") != null
                    && reportArray.get(0).getVideoRecvStats().get(index).get("packetsReceived") != null) {
                long packetsReceived = ((long) reportArray.get(1).getVideoRecvStats().get(index).get("packetsReceived")) -
                        ((long) reportArray.get(0).getVideoRecvStats().get(index).get("packetsReceived"));
                ret.append("packetsReceived: ").append(packetsReceived).append("\n");
            }

            // Unboxes packetsLost as int, matching the type copied from the inbound video entry.
            if (reportArray.get(1).getVideoRecvStats().get(index).get("packetsLost") != null
                    && reportArray.get(0).getVideoRecvStats().get(index).get("packetsLost") != null) {
                int lost = ((int) reportArray.get(1).getVideoRecvStats().get(index).get("packetsLost")) -
                        (int) reportArray.get(0).getVideoRecvStats().get(index).get("packetsLost");
                ret.append("PacketLost: ").append(lost).append("\n");
            }

            if (reportArray.get(1).getVideoRecvStats().get(index).get("jitterBufferDelay") != null
                    && reportArray.get(0).getVideoRecvStats().get(index).get("jitterBufferDelay") != null) {
                // Uses the same per-emitted-unit average as the audio jitter delay, here for this
                // video stream's track.
                double jitterDelay = ((double) reportArray.get(1).getVideoRecvStats().get(index).get("jitterBufferDelay") -
                        (double) reportArray.get(0).getVideoRecvStats().get(index).get("jitterBufferDelay")) /
                        (((BigInteger) reportArray.get(1).getVideoRecvStats().get(index).get("jitterBufferEmittedCount")).doubleValue() -
                                ((BigInteger) reportArray.get(0).getVideoRecvStats().get(index).get("jitterBufferEmittedCount")).doubleValue());
                ret.append("jitterDelay: ").append(new DecimalFormat("##.##").format(jitterDelay)).append("\n");
                ret.append("---------").append("\n");
            }
        }

        return ret.toString();
    }

    /**
     * Builds a flat JSON object from a single container, mixing audio send and receive values.
     * String.valueOf turns a missing value into the text "null" instead of leaving the key out.
     * Any exception, including JSON errors, is logged, and the partly filled object is returned.
     */
    public static JSONObject getStatisticsForApp(LocalReportContainer reportArray) {
        JSONObject ret = new JSONObject();
        try {

            ret.put("audioLevel", String.valueOf(reportArray.getAudioRecvStats().get("audioLevel")));
            ret.put("mediaType", String.valueOf(reportArray.getAudioSendStats().get("mediaType")));
            ret.put("packetsLost", String.valueOf(reportArray.getAudioRecvStats().get("packetsLost")));
            ret.put("ssrc", String.valueOf(reportArray.getAudioSendStats().get("ssrc")));
            ret.put("totalAudioEnergy", String.valueOf(reportArray.getAudioSendStats().get("totalAudioEnergy")));
            // totalSamplesDuration from the sending track is published under the key samplingTime.
            ret.put("samplingTime", String.valueOf(reportArray.getAudioSendStats().get("totalSamplesDuration")));
            ret.put("transportId", String.valueOf(reportArray.getAudioSendStats().get("transportId")));

            // codecId and packetsDiscardedOnSend are fixed strings, not read from the stats.
            ret.put("codecId", "opus");
            ret.put("jitter", String.valueOf(reportArray.getAudioRecvStats().get("jitter")));
            ret.put("trackId", String.valueOf(reportArray.getAudioSendStats().get("trackIdentifier")));
            ret.put("bytesReceived", String.valueOf(reportArray.getAudioRecvStats().get("bytesReceived")));
            ret.put("bytesSent", String.valueOf(reportArray.getAudioSendStats().get("bytesSent")));
            ret.put("packetsSent", String.valueOf(reportArray.getAudioSendStats().get("packetsSent")));
            ret.put("roundTripTime", String.valueOf(reportArray.getAudioSendStats().get("roundTripTime")));

            // packetsReceived is the only value passed without String.valueOf, so its stored type
            // reaches the JSON unchanged.
            ret.put("packetsReceived", reportArray.getAudioRecvStats().get("packetsReceived"));

            ret.put("packetsDiscardedOnSend", "0");

        } catch (Exception e) {
            // Failures are logged at debug level and not rethrown, so callers always get an object
            // back.
            Logi.debug("StatsUtils | getStatisticsForApp " + e.getMessage());
        }
        return ret;
    }

    /**
     * Writes every key=value pair of a container, one line per section, each wrapped in "<---
     * Name" and "NameEnd --->" markers. Empty sections are left out, and a null container gives an
     * empty string. isScreenKey only changes the video prefix from Video to Screenshare.
     */
    public static String getAllStatToPrint(LocalReportContainer clearReports, boolean isScreenKey) {
        StringBuilder res = new StringBuilder();
        if (clearReports != null) {
            if (!clearReports.getAudioSendStats().isEmpty()) {
                res.append("<--- AudioSendStats").append(" ");
                for (String key : clearReports.getAudioSendStats().keySet()) {
                    res.append(key).append("=").append(clearReports.getAudioSendStats().get(key).toString()).append(" ");
                }
                res.append("AudioSendStatsEnd --->").append("\n");
            }
            if (!clearReports.getAudioRecvStats().isEmpty()) {
                res.append("<--- AudioRecvStats").append(" ");
                for (String key : clearReports.getAudioRecvStats().keySet()) {
                    res.append(key).append("=").append(clearReports.getAudioRecvStats().get(key).toString()).append(" ");
                }
                res.append("AudioRecvStatsEnd --->").append("\n");
            }
            if (!clearReports.getVideoSendStats().isEmpty()) {
                // The same label opens and, with "End --->" appended, closes the section.
                String video = isScreenKey ? "Screenshare" + "<--- SendStats" : "Video" + "<--- SendStats";
                res.append(video).append(" ");
                for (String key : clearReports.getVideoSendStats().keySet()) {
                    res.append(key).append("=").append(clearReports.getVideoSendStats().get(key).toString()).append(" ");
                }
                res.append(video + "End --->").append("\n");
            }
            if (!clearReports.getVideoRecvStats().isEmpty()) {
                // Writes one line per inbound video stream, in list order.
                for (HashMap<String, Object> map : clearReports.getVideoRecvStats()) {
                    String video = isScreenKey ? "Screenshare" + "<--- RecvStats" : "Video" + "<--- RecvStats";
                    res.append(video).append(" ");
                    for (String key : map.keySet()) {
                        res.append(key).append("=").append(map.get(key).toString()).append(" ");
                    }
                    res.append(video + "End --->").append("\n");
                }
            }
        }
        return res.toString();
    }

    /**
     * Parses the trimmed toString of the value as an Integer. Returns null for an empty map, a
     * missing or null value, or text that is not an int, such as "12.5" or a count beyond Integer
     * range; the parse failure is logged instead of thrown.
     */
    @Nullable
    public static Integer getIntValueFromMap(@NotNull HashMap<String, Object> map, String key) {
        try {
            if (map.isEmpty() || map.get(key) == null) {
                return null;
            } else {
                // trim() lets values whose text has surrounding spaces still parse.
                return Integer.valueOf(map.get(key).toString().trim());
            }
        } catch (Exception e) {
            Logi.error("Can't get required key from stats: " + " " + key + " " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads packetsSent from the audio send map through getIntValueFromMap, so the result is null
     * when the value is absent or does not parse.
     */
    @Nullable
    public static Integer getAudioPacketsSent(@NotNull LocalReportContainer clearReports) {
        return getIntValueFromMap(clearReports.getAudioSendStats(), "packetsSent");
    }

    /**
     * Reads packetsReceived from the audio receive map, with the same null rules as
     * getIntValueFromMap.
     */
    @Nullable
    public static Integer getAudioPacketsRecv(@NotNull LocalReportContainer clearReports) {
        return getIntValueFromMap(clearReports.getAudioRecvStats(), "packetsReceived");
    }
}
