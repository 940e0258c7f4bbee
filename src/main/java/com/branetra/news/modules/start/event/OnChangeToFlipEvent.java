/*
 * Carries no data; posting it on the event bus signals a switch of the start page to flip mode.
 */
package com.branetra.news.modules.start.event;

public class OnChangeToFlipEvent {
}
