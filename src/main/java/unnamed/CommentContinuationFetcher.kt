package unnamed

/**
 * Lazily yields up to ten "next" responses, each fetched with the continuation token
 * found in the previous response.
 */
fun fetchCommentContinuations(videoId: String): Sequence<String> = sequence {
    val initRes = YouTubeRequests.sendRequest("next", "\"videoId\":\"$videoId\"")

    val commentIndex = initRes.indexOf("comment-item-section")
    // No comment section gives an empty sequence with no continuation requests.
    if (commentIndex < 0) {
        return@sequence
    }

    val tokenPattern = Regex("\"token\"\\s*:\\s*\"([^\"]+)\"")

    var token: String? = null

    // Search from the first "token" after the comment section, or from the start if there is none.
    val firstTokenIndex = initRes.indexOf("\"token\"", commentIndex)
    // Without a "token" after the comment section, the search starts at 0, so the token may
    // precede it.
    val gr = tokenPattern.find(initRes, if (firstTokenIndex < 0) 0 else firstTokenIndex)
    if (gr != null) token = gr.groupValues[1]

    var pageCount = 0
    while (token != null && pageCount < 10) {
        val continuationResponse = YouTubeRequests.sendRequest("next", "\"continuation\":\"$token\"")
        yield(continuationResponse)

        pageCount++
        token = null

        // Only a token after continuationItemRenderer continues paging; otherwise the loop ends.
        val continuationIndex = continuationResponse.indexOf("continuationItemRenderer")
        if (continuationIndex >= 0) {
            val nextGr = tokenPattern.find(continuationResponse, continuationIndex)
            if (nextGr != null) token = nextGr.groupValues[1]
        }
    }
}
