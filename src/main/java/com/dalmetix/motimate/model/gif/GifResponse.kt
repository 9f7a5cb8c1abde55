package com.dalmetix.motimate.model.gif

data class GifResponse(
    val weburl: String, 
    val results: List<Result>, 
    val next: String) {
    /**
     * Each entry in media is an Items holding three Item variants.
     */
    data class Result(
        val tags: List<String>,
        val url: String,
        val media: List<Items>)
    data class Items(
        // Items class contains three objects of the same type corresponding to the three formats tinygif, gif and mp4
        val tinygif: Item,
        val gif: Item,
        val mp4: Item)
    data class Item(
        val url: String, 
        val dims: List<Long>, 
        val preview: String, 
        val size: Long)
}
