/*
 * Base loader that runs a subclass's loadInBackground query and owns the resulting Cursor. It
 * caches the last cursor and redelivers it on start. It also closes cursors that are replaced,
 * cancelled or left over after a reset.
 */
package com.app.wooplr.utils;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

	abstract public class SimpleCursorLoader extends
			AsyncTaskLoader<Cursor> {

		private Cursor cursor;

		public SimpleCursorLoader(Context context) {
			super(context);
		}

		@Override
		abstract public Cursor loadInBackground();

		@Override
		public void deliverResult(Cursor cursor) {
			if (isReset()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// The old cursor is closed only after the new one is delivered, and never when the
			// same cursor is redelivered.
			Cursor oldCursor = this.cursor;
			this.cursor = cursor;

			if (isStarted()) {
				super.deliverResult(cursor);
			}

			if (oldCursor != null && oldCursor != cursor
					&& !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}

		@Override
		protected void onStartLoading() {
			if (cursor != null) {
				deliverResult(cursor);
			}
			if (takeContentChanged() || cursor == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		public void onCanceled(Cursor cursor) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		@Override
		protected void onReset() {
			super.onReset();
			onStopLoading();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			cursor = null;
		}

	}
