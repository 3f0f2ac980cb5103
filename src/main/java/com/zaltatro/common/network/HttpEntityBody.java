/*
 * Adapts an Apache HttpEntity so OkHttp can send it as a request body, taking length and bytes
 * straight from the entity and fixing the media type once at construction.
 */
package com.zaltatro.common.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.apache.http.HttpEntity;

final class HttpEntityBody extends RequestBody {
   private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");
   private final HttpEntity entity;
   private final MediaType mediaType;

   HttpEntityBody(HttpEntity entity, String contentType) {
      this.entity = entity;
      // Media type precedence: the explicit contentType argument, then the entity's own
      // Content-Type header, then application/octet-stream.
      if (contentType != null) {
         this.mediaType = MediaType.parse(contentType);
      } else if (entity.getContentType() != null) {
         this.mediaType = MediaType.parse(entity.getContentType().getValue());
      } else {
         this.mediaType = DEFAULT_MEDIA_TYPE;
      }

   }

   public long contentLength() {
      return this.entity.getContentLength();
   }

   public MediaType contentType() {
      return this.mediaType;
   }

   public void writeTo(BufferedSink sink) throws IOException {
      this.entity.writeTo(sink.outputStream());
   }
}
