/*
 * Pass-through from the collection screen to CollectionApiRepository. Each fetch hands its query
 * map, and for history also the search term, to one repository call and returns that call's result
 * unchanged.
 */
package noice.app.modules.dashboard.collection.viewmodel

import unnamed.BaseViewModel
import unnamed.CollectionApiRepository

/** The collection tab: what the user was listening to, and the user's playlists. */
class CollectionViewModel(private val repository: CollectionApiRepository) : BaseViewModel() {

    fun fetchContinueListening(map: HashMap<String, String>) = repository.getListeningHistory(map)

    fun fetchPlaylists(map: HashMap<String, String>) = repository.getUserPlaylist(map)

    fun fetchHistory(map: HashMap<String, String>, searchedTerm: String) = repository.getUserHistory(map, searchedTerm)

    fun fetchLiked(map: HashMap<String, String>) = repository.getCollection(map)

    fun fetchCatalogs(map: HashMap<String, String>) = repository.getCollectionCatalog(map)

    fun fetchRadios(map: HashMap<String, String>) = repository.getCollectionRadio(map)
}
