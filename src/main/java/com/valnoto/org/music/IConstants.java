package com.valnoto.org.music;

/**
 * Implemented by MediaService and MusicControl; it declares no members.
 */
public interface IConstants {
}
