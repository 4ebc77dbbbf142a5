package a.b.c.d.e.http;

parcelable BXRequest;
