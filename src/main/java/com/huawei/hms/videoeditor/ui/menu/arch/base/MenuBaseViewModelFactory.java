/*
 * Builds view models for the editor menus by reflection. Subclasses of MenuBaseViewModel get the
 * application plus the activity hash code given at construction, other AndroidViewModel classes
 * get only the application, and anything else is left to the standard AndroidViewModelFactory. Any
 * reflection failure is rethrown as an unchecked CreateViewModelFactoryException carrying the
 * class and the cause.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory class for creating the menu base view model
 *
 */
public class MenuBaseViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;

    /**
     * Public and not final, so a new value only affects view models created after the change;
     * instances already held by a provider keep the old hash.
     */
    public int activityHashcode;

    /**
     * Constructor
     *
     * @param application Application
     * @param activityHashcode Activity hash code
     */
    public MenuBaseViewModelFactory(@NonNull Application application, int activityHashcode) {
        super(application);
        this.activityHashcode = activityHashcode;
        this.application = application;
    }

    /**
     * Create view model given the model class type.
     *
     * @param modelClass View model class
     * @return Instance of the modelClass
     * @param <T> The returned generic class type
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This check must come before the AndroidViewModel one. MenuBaseViewModel is itself an
        // AndroidViewModel, and the later branch would look for a one-argument constructor it does
        // not have.
        if (MenuBaseViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds only public constructors, so a subclass needs a public
                // (Application, int) constructor; without one, NoSuchMethodException is wrapped
                // below. Exceptions thrown inside the constructor arrive as
                // InvocationTargetException.
                return modelClass.getConstructor(Application.class, int.class)
                    .newInstance(application, activityHashcode);
            } catch (NoSuchMethodException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (IllegalAccessException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (InstantiationException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (InvocationTargetException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            }
        }
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // Plain AndroidViewModel subclasses need a public constructor taking just the
                // Application.
                return modelClass.getConstructor(Application.class)
                    .newInstance(application);
            } catch (NoSuchMethodException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (IllegalAccessException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (InstantiationException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            } catch (InvocationTargetException e) {
                throw new CreateViewModelFactoryException(EditorUtils.concatWithClass(
                    "MenuBaseViewModelFactory Cannot create an instance of ", modelClass), e);
            }
        }
        // Other ViewModel types go to the standard factory.
        return super.create(modelClass);
    }

    /**
     * Exception
     *
     */
    public static class CreateViewModelFactoryException extends RuntimeException {
        /**
         * Constructor
         *
         * @param message Error message
         * @param e Cause
         */
        public CreateViewModelFactoryException(String message, Throwable e) {
            // Unchecked, so create keeps the signature of the overridden method while still
            // carrying the reflective cause.
            super(message, e);
        }
    }
}
