/*
 * Content-region filters for the Solr queries (loaded by NLSolrRegionUtil).
 * Input: the PC config's geo.contentRegions, an array of region codes (a comma-separated string is
 * accepted too). Output: a URL-encoded fq clause that keeps the documents of those regions
 * (the caller URL-decodes it), or "" when there are no regions, so no filter is added.
 */
function toList(regions) {
    var list = [];
    if (regions == null) {
        return list;
    }
    var items = (typeof regions === "string") ? regions.split(",") : regions;
    for (var i = 0; i < items.length; i++) {
        var code = String(items[i]).trim();
        if (code.length > 0) {
            list.push(code);
        }
    }
    return list;
}

function regionClause(field, regions) {
    var list = toList(regions);
    if (list.length === 0) {
        return "";
    }
    return encodeURIComponent(field + ":(" + list.join(" OR ") + ")");
}

exports.getGameSolrRegionParam = function (regions) {
    return regionClause("REGIONS", regions);
};

exports.getProgramSolrRegionParam = function (regions) {
    return regionClause("regions", regions);
};
