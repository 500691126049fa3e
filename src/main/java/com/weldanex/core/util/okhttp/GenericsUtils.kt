package com.weldanex.core.util.okhttp

import java.lang.reflect.ParameterizedType

object GenericsUtils {


    /**
     * 通过反射,获得Class定义中声明的父类的泛型参数的类型. 如无法找到, 返回Object.class. eg. public
     * UserDao extends HibernateDao<User,Long>

     * @param clazz The class to introspect
     * *
     * @return the first generic declaration, or Object.class if cannot be
     * *         determined
     */
    fun getSuperClassGenricType(clazz: Class<*>): Class<*> {
        return getSuperClassGenricType(clazz, 0)
    }

    /**

     *
     * 通过反射,获得Class定义中声明的父类的泛型参数类型. 如无法找到, 返回Object.class. 如public
     * UserDao extends HibernateDao<User,Long>

     * @param clazz clazz The class to introspect
     * *
     * @param index the Index of the generic ddeclaration,start from 0.
     * *
     * @return the index generic declaration, or Object.class if cannot be
     * *         determined
     * *
     * @throws IndexOutOfBoundsException
     */
    @Throws(IndexOutOfBoundsException::class)
    fun getSuperClassGenricType(clazz: Class<*>, index: Int): Class<*> {

        val genType = clazz.genericSuperclass

        // A raw or non-generic superclass has no type arguments, so Any is returned.
        if (genType !is ParameterizedType) {
            return Any::class.java
        }

        val params = genType.actualTypeArguments

        // An index outside the argument list returns Any instead of throwing.
        if (index >= params.size || index < 0) {
            return Any::class.java
        }
        // Arguments that are not plain classes, such as List<String> or a type variable, also give
        // Any.
        return if (params[index] !is Class<*>) {
            Any::class.java
        } else params[index] as Class<*>
    }
}
