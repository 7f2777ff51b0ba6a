/*
 * Picks the loader for a type: BY_EMAIL and FILTER get their filter loaders, while NONE, null or
 * any other value falls back to the database-or-server loader.
 */
package com.norlatra.mvp.main_screen.controller;

public abstract class MessageLoaderFabric
{
    public enum LoaderType{
        NONE,
        FILTER,
        BY_EMAIL,
    }

    public static IMessageLoader getLoader(LoaderType loaderType){
        if (LoaderType.BY_EMAIL == loaderType)
            return new MessageEmailFilterLoader();
        else if (LoaderType.FILTER == loaderType)
            return new QuickFilterMessagesLoader();
        else
            return new MessageLoaderFromDbOrServer();
    }
}
