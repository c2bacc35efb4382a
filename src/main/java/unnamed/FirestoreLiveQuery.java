/*
 * Mirrors a query's results as an ordered list of document snapshots that stays in step with the
 * query's snapshot events. A listener registration is taken on the query in onActive and removed
 * in onInactive, so events arrive only between those two calls. Each event's document changes are
 * applied at their reported indices, and each one is reported through notifyChange. One
 * notifyDataChanged follows each batch. An error event is passed to notifyError and leaves the
 * list untouched.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list of query results in sync with the snapshot events of a query.
 *
 * @param <T>
 */
public class FirestoreLiveQuery<T> extends LiveDataBase<T> implements EventListener<QuerySnapshot> {
    public com.google.firebase.firestore.e query;
    public final MetadataChangeMode metadataChanges;
    public final List<DocumentItem> changes = new ArrayList<>();
    public ListenerRegistration registration;

    public FirestoreLiveQuery(@NonNull com.google.firebase.firestore.e query, @NonNull MetadataChangeMode changes, @NonNull ClassParser<T> parser) {
        super(parser);

        this.query = query;
        this.metadataChanges = changes;
    }

    @Override
    @NonNull
    public List<DocumentItem> getChanges() {
        return this.changes;
    }

    @Override
    public void onActive() {
        super.onActive();

        // Subscribes with the configured metadata mode and this object as listener. The handle is
        // kept so that onInactive can remove it.
        this.registration = this.query.e(this.metadataChanges, this);
    }

    @Override
    public void onInactive() {
        super.onInactive();

        // Requires a prior onActive, since registration is only assigned there. It is cleared so a
        // later onActive can register again.
        this.registration.remove();
        this.registration = null;
    }

    public final void addChange(DocumentChangeEntry change) {
        DocumentSnapshot doc = change.getDocument();

        // Inserting at the new index shifts later entries up. The old position is given as -1
        // because the document had none.
        this.changes.add(change.getNewIndex(), doc);
        notifyChange(ChangeType.ADDED, doc, change.getNewIndex(), -1);
    }

    public final void modifyChange(DocumentChangeEntry change) {
        DocumentSnapshot doc = change.getDocument();

        // If the index is unchanged, the entry is replaced in place. Otherwise it is removed at
        // the old index and then inserted at the new one. For example, with [a,b,c], old 0 and new
        // 2, removing a gives [b,c] and inserting gives [b,c,a]. This reports MOVED and then
        // CHANGED.
        if (change.getOldIndex() == change.getNewIndex()) {
            this.changes.set(change.getNewIndex(), doc);
            notifyChange(ChangeType.CHANGED, doc, change.getNewIndex(), change.getNewIndex());
        } else {
            this.changes.remove(change.getOldIndex());
            this.changes.add(change.getNewIndex(), doc);
            notifyChange(ChangeType.MOVED, doc, change.getNewIndex(), change.getOldIndex());
            notifyChange(ChangeType.CHANGED, doc, change.getNewIndex(), change.getNewIndex());
        }
    }

    public final void removeChange(DocumentChangeEntry change) {
        // The new position is given as -1 because the document leaves the list.
        this.changes.remove(change.getOldIndex());
        DocumentSnapshot doc = change.getDocument();

        notifyChange(ChangeType.REMOVED, doc, -1, change.getOldIndex());
    }

    @Override
    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException err) {
        if (err != null) {
            notifyError(err);
            return;
        }
        // Changes are applied one at a time in iteration order, so each index is read against the
        // list as the previous change left it.
        Iterator iterator = snapshot.getDocumentChanges(this.metadataChanges).iterator();

        while(iterator.hasNext()) {
            DocumentChangeEntry change = (DocumentChangeEntry)iterator.next();
            switch (change.getType()) {
                case ADDED:
                    addChange(change);
                    break;
                case REMOVED:
                    removeChange(change);
                    break;
                case MODIFIED:
                    modifyChange(change);
                    break;
            }
        }

        // Fires once per event, after all of its changes, even when the event carried no changes.
        notifyDataChanged();
    }
}
