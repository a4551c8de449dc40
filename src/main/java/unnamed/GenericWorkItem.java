package unnamed;

import android.content.Intent;

/** A unit of work of the messaging service: its Intent, and complete() once it is handled. */
public interface GenericWorkItem {
   void complete();

   Intent getIntent();
}
