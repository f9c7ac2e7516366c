// Stand-in for Google Play services' Places (com.google.android.gms.location.places): the 17.0.0 AARs need AndroidX and
// cannot join this support-library app. Place search needs Google's servers, which are not here, so this stand-in does
// their work over the small list of places below: a prediction is a place within the bounds given (when given) each of
// whose query words starts a word of its name or description, matched words carrying the style asked for; getPlaceById
// gives each known id's name, address and coordinates. The current place needs the servers too: it answers with an
// empty buffer and a NETWORK_ERROR status, as the real API does when it cannot reach them.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Places {
    public static final Api<Api.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Api.NoOptions> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");

    /** id, name, description (the prediction's secondary text), address, latitude, longitude. */
    private static final Object[][] KNOWN = {
            {"pl-jayanagar-4", "Jayanagar 4th Block", "Jayanagar, Bengaluru, Karnataka, India",
                    "4th Block, Jayanagar, Bengaluru, Karnataka 560011, India", 12.9250, 77.5838},
            {"pl-jayanagar-9", "Jayanagar 9th Block", "Jayanagar, Bengaluru, Karnataka, India",
                    "9th Block, Jayanagar, Bengaluru, Karnataka 560069, India", 12.9226, 77.5930},
            {"pl-indiranagar", "Indiranagar", "Bengaluru, Karnataka, India",
                    "Indiranagar, Bengaluru, Karnataka 560038, India", 12.9784, 77.6408},
            {"pl-koramangala-5", "Koramangala 5th Block", "Koramangala, Bengaluru, Karnataka, India",
                    "5th Block, Koramangala, Bengaluru, Karnataka 560095, India", 12.9352, 77.6245},
            {"pl-bandra-west", "Bandra West", "Mumbai, Maharashtra, India",
                    "Bandra West, Mumbai, Maharashtra 400050, India", 19.0596, 72.8295},
            {"pl-connaught-place", "Connaught Place", "New Delhi, Delhi, India",
                    "Connaught Place, New Delhi, Delhi 110001, India", 28.6315, 77.2167},
            {"pl-orchard-road", "Orchard Road", "Singapore",
                    "Orchard Road, Singapore 238839", 1.3048, 103.8318},
    };

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String[] words = words(query);
            for (final Object[] place : KNOWN) {
                if (words.length > 0 && (bounds == null || bounds.contains(latLng(place)))
                        && matches(words, place[1] + ", " + place[2])) {
                    predictions.add(prediction(place, words));
                }
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            for (String id : placeIds) {
                for (Object[] place : KNOWN) {
                    if (place[0].equals(id)) {
                        places.add(place(place));
                    }
                }
            }
            return new PendingResult<>(new PlaceBuffer(new Status(CommonStatusCodes.SUCCESS), places));
        }
    };

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            return new PendingResult<>(new PlaceLikelihoodBuffer(unreachable(), Collections.<PlaceLikelihood>emptyList()));
        }
    };

    private Places() {
    }

    private static String[] words(String text) {
        String trimmed = text == null ? "" : text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
    }

    /** Whether each query word starts some word of the text. */
    private static boolean matches(String[] query, String text) {
        List<String> textWords = java.util.Arrays.asList(words(text));
        for (String q : query) {
            boolean found = false;
            for (String w : textWords) {
                found |= w.startsWith(q);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The text with the style on each part a query word matched (the start of a word), as the real predictions mark it. */
    private static CharSequence styled(String text, String[] query, CharacterStyle style) {
        if (style == null) {
            return text;
        }
        SpannableString spanned = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        for (String q : query) {
            for (int at = lower.indexOf(q); at >= 0; at = lower.indexOf(q, at + 1)) {
                if (at == 0 || !Character.isLetterOrDigit(lower.charAt(at - 1))) {
                    spanned.setSpan(CharacterStyle.wrap(style), at, at + q.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanned;
    }

    private static AutocompletePrediction prediction(final Object[] place, final String[] query) {
        return new AutocompletePrediction() {
            @Override
            public String getPlaceId() {
                return (String) place[0];
            }

            @Override
            public CharSequence getFullText(CharacterStyle matchStyle) {
                return styled(place[1] + ", " + place[2], query, matchStyle);
            }

            @Override
            public CharSequence getPrimaryText(CharacterStyle matchStyle) {
                return styled((String) place[1], query, matchStyle);
            }

            @Override
            public CharSequence getSecondaryText(CharacterStyle matchStyle) {
                return styled((String) place[2], query, matchStyle);
            }
        };
    }

    private static LatLng latLng(Object[] place) {
        return new LatLng((Double) place[4], (Double) place[5]);
    }

    /** A known place; its viewport is a box of about a kilometre round its point. */
    private static Place place(final Object[] place) {
        return new Place() {
            @Override
            public String getId() {
                return (String) place[0];
            }

            @Override
            public CharSequence getAddress() {
                return (String) place[3];
            }

            @Override
            public CharSequence getName() {
                return (String) place[1];
            }

            @Override
            public LatLng getLatLng() {
                return latLng(place);
            }

            @Override
            public LatLngBounds getViewport() {
                LatLng at = latLng(place);
                return new LatLngBounds(new LatLng(at.latitude - 0.005, at.longitude - 0.005),
                        new LatLng(at.latitude + 0.005, at.longitude + 0.005));
            }
        };
    }

    private static Status unreachable() {
        return new Status(CommonStatusCodes.NETWORK_ERROR, "Places servers are not reachable here", null);
    }
}
